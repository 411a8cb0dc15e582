/*
 * When loading ends, whether or not it succeeded, runs the end callback and then queues
 * UnblockTouchRunnable on the photo view.
 */
package app.photo.edit

import com.elsadex.instaxwide.components.CustomImageView

class PhotoEndCallbackListener(private val endCallback: () -> Unit, private val photo: PhotoItem) : CustomImageView.LoadCallback {
    override fun onLoadFinished(success: Boolean) {
        endCallback()
        photo.photoView.post(UnblockTouchRunnable(photo))
    }
}
