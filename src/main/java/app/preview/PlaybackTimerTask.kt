/*
 * Runs on the Timer thread and posts TimeStampTask to the UI thread, since views may only change
 * there.
 */
package app.preview

import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity
import java.util.TimerTask

class PlaybackTimerTask(private val activity: VideoPreviewActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(TimeStampTask(activity))
    }
}
