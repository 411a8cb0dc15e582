/*
 * Wraps each captured bitmap and its playback time in milliseconds as a Frame, appends it to the
 * activity's frame list, and refreshes the strip.
 */
package app.preview

import android.graphics.Bitmap
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity

class FrameAddHandler(private val activity: VideoPreviewActivity) : Function2<Bitmap, Long, Unit> {
    override fun invoke(bm: Bitmap, timeMs: Long) {
        VideoPreviewActivity.Frame(bm, timeMs)
            .let { frame ->
                activity.frames.add(frame)
                // Rebinds every row because no position is passed, so the new frame shows at the
                // list's end.
                activity.framesAdapter.notifyDataSetChanged()
            }
    }
}
