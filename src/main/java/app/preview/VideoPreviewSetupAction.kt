/*
 * Runs once the video is ready. It hides the spinner, reveals the player, timestamp and capture
 * button, and measures the frame strip to derive a milliseconds-per-pixel scale. It then starts a
 * 100 ms timer that refreshes the timestamp and wires the play/pause button.
 */
package app.preview

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity
import java.util.Timer

class VideoPreviewSetupAction(private val activity: VideoPreviewActivity) : kotlin.Function0<Unit> {
    override fun invoke() {
        activity.findViewById<ProgressBar>(R.id.circularProgressbar)
            .also { activity.hideWithGone(it as View) }

        activity.findViewById<ConstraintLayout>(R.id.videoPlayerLayout)
            .also { activity.show(it as View) }

        activity.findViewById<TextView>(R.id.playTimeStampTextView)
            .also { activity.show(it as View) }

        // Nudging the strip by one pixel lets its scroll range be measured just below.
        activity.findViewById<RecyclerView>(R.id.videoFramesRecyclerView).scrollBy(1, 0)

        try {
            // For example, 10000 ms over a 2000 px range gives 5 ms per pixel. A zero range yields
            // Infinity in float division rather than an exception, and any thrown exception leaves
            // the old value.
            activity.unusedScale =
                activity.durationMs.toFloat() / activity.findViewById<RecyclerView>(R.id.videoFramesRecyclerView)
                    .computeHorizontalScrollRange()
        } catch (e: Exception) {
        }

        activity.findViewById<RecyclerView>(R.id.videoFramesRecyclerView).scrollBy(0, 0)

        // The task first fires immediately, then every 100 ms on the Timer's own thread.
        Timer().scheduleAtFixedRate(PlaybackTimerTask(activity), 0L, 100L)

        activity.findViewById<ImageView>(R.id.captureFrameButton)
            .also { activity.show(it as View) }

        // Applies the activity's press-alpha feedback to both controls.
        activity.setTouchAlpha(
            arrayOf<View>(
                activity.findViewById(R.id.playPauseButton),
                activity.findViewById(R.id.captureFrameButton)
            )
        )

        activity.findViewById<ImageView>(R.id.playPauseButton)
            .also { it.setOnClickListener(PlayPauseClickListener(activity)) }
    }

}
