/*
 * Same forwarding, except that rotation is stored before its callback runs, so that callback reads
 * the new rotation. The scale callback still sees the old scaling.
 */
package app.photo.edit

import com.elsadex.instaxwide.components.CustomImageView

class PhotoAdjustTracker(private val photo: PhotoItem) : CustomImageView.TransformListener {
    override fun onScale2(percent: Int) {
        photo.scaleCallback(percent)
        photo.imageDetails.scaling = percent
    }

    override fun onRotate2(deg: Int) {
        photo.imageDetails.rotation = deg
        photo.rotationCallback(deg)
    }
}
