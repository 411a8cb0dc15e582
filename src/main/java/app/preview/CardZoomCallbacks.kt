/*
 * Forwards scale and rotation changes from the card's image view to the fragment's collage editor,
 * when one is attached.
 */
package app.preview

import com.elsadex.instaxwide.components.CustomImageView

class CardZoomCallbacks(private val fragment: SimplePrintFragment) : CustomImageView.TransformListener {
    
    override fun onScale2(scale: Int) {
        fragment.collageEditor?.onImageScaleChanged(scale)
    }
    
    override fun onRotate2(angle: Int) {
        fragment.collageEditor?.onImageRotationChanged(angle)
    }
}
