/*
 * Forwards scale and rotation changes from the image view to the photo's callbacks, then stores
 * each value in the photo's imageDetails.
 */
package app.photo.edit

import com.elsadex.instaxwide.components.CustomImageView

class PhotoAdjustListener(private val photo: PhotoItem) : CustomImageView.TransformListener {
    override fun onScale2(percent: Int) {
        photo.scaleCallback(percent)
        photo.imageDetails.scaling = percent
    }

    override fun onRotate2(deg: Int) {
        photo.rotationCallback(deg)
        photo.imageDetails.rotation = deg
    }
}
