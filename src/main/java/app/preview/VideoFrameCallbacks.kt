/*
 * Binds video frame thumbnails into list items with Glide. A tap seeks the player to that frame's
 * time, rounded to whole seconds, but only when the player is not set to play.
 */
package app.preview

import android.view.View
import android.widget.ImageView
import app.adapter.ItemAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity

class VideoFrameCallbacks(private val activity: VideoPreviewActivity) : ItemAdapter.ItemClickListener<VideoPreviewActivity.Frame> {
    
    override fun onItemClick(index: Int) {
        if (!activity.exoPlayer.playWhenReady) {
            // Rounds to the nearest second: a frame at 2600 ms becomes 3, so seekTo gets 3000 ms.
            val timeSec = Math.round(activity.frames[index].timeMillis / 1000.0f)
            activity.exoPlayer.seekTo(timeSec * 1000L)
        }
    }
    
    override fun bindItem(view: View, item: VideoPreviewActivity.Frame, position: Int) {
        try {
            val thumbView = view.findViewById<ImageView>(R.id.videoFrameImageView)
            Glide.with(activity).load(item.image).apply(RequestOptions().centerCrop()).into(thumbView)
        } catch (e: Exception) {
            // If binding a thumbnail throws, the thumbnail maker thread is interrupted.
            activity.thumbnailMakerThread.interrupt()
        }
    }
}
