package app.preview

import android.os.Handler
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Scroll listener for the preview stripe. Scroll deltas are converted to video time via
 * [VideoPreviewActivity.unusedScale]; while not paused, a [SeekTask] is posted with
 * that time and a playing ExoPlayer is stopped.
 */
class PreviewScrollListener(val activity: VideoPreviewActivity) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Accumulates horizontal scroll pixels; unusedScale maps this total to a playback
        // position.
        activity.lastPosition += dx.plus(0)
        val toPosition = Ref.FloatRef()
        toPosition.element = activity.lastPosition * activity.unusedScale
        // Paused state is read from which drawable the play/pause button shows.
        val IAmPaused =
            activity.findViewById<ImageView>(R.id.playPauseButton).drawable == activity.getDrawable(
                2131230922
            )

        // Допускаем небольшую погрешность если мы уже стоим на месте
        if (!IAmPaused and (abs(activity.exoPlayer.currentPosition - toPosition.element) > 100)) {
            // Keeps the seek target at least 200 before durationMs.
            if (toPosition.element >= (activity.durationMs - 200))
                toPosition.element = (activity.durationMs - 200).toFloat()
            var handler: Handler? = Handler()
            handler?.post(SeekTask(toPosition, activity))
            if (activity.exoPlayer.playWhenReady)
                activity.exoPlayer.playWhenReady = false
        }
    }
}
