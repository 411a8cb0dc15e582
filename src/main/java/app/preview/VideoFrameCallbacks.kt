package app.preview

import android.view.View
import android.widget.ImageView
import app.adapter.ItemAdapter
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity

class VideoFrameCallbacks(private val activity: VideoPreviewActivity) : ItemAdapter.ItemClickListener<VideoPreviewActivity.Frame> {
    
    override fun onItemClick(index: Int) {
        if (!activity.exoPlayer.l()) {
            // Rounds to whole seconds and passes the value back in milliseconds: 2600 ms gives
            // 3000.
            val timeSec = Math.round(activity.frames[index].timeMillis / 1000.0f)
            activity.exoPlayer.b(timeSec * 1000)
        }
    }
    
    override fun bindItem(view: View, item: VideoPreviewActivity.Frame, position: Int) {
        try {
            val thumbView = view.findViewById<ImageView>(R.id.videoFrameImageView)
            i.c.a.b_2.f(activity).p(item.image).a(i.c.a.p.f().b()).B(thumbView)
        } catch (e: Exception) {
            activity.thumbnailMakerThread.interrupt()
        }
    }
}
