/*
 * When loading ends, whatever the outcome, queues ShowSpinnerRunnable on the photo view.
 */
package app.photo.edit

import com.elsadex.instaxwide.components.CustomImageView

class PhotoRefreshOnEnd(private val photo: PhotoItem) : CustomImageView.LoadCallback {
    override fun onLoadFinished(success: Boolean) {
        photo.photoView.post(ShowSpinnerRunnable(photo))
    }
}
