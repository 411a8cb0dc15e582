/*
 * Drives the recording progress display. On each tick the timer task posts a FlashCountTask to the
 * UI thread with its own arguments. A static helper writes the current time label and the progress
 * bars. The counter is a shared mutable reference, so every caller reads and changes the same
 * count.
 */
package app.qr.help

import android.widget.ProgressBar
import android.widget.TextView
import app.dialog.CommonUtils
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

internal class ProgressTimerTask (private val activity: QRSoundRecordActivity, private val currentTime: Long, private val totalTime: Long, private val timer: Timer, private val progressCounter: Ref.IntRef, private val duration: Long) : TimerTask() {
    companion object {
        @JvmStatic
        fun updateProgress(activity: QRSoundRecordActivity, currentTime: Long, progressCounter: Ref.IntRef, totalTime: Long, isCorrectProgress: Boolean) {
            activity.findViewById<TextView>(R.id.txtCurrentTime).text = CommonUtils.formatDuration(currentTime)

            if (isCorrectProgress) {
                // The end-time label stays transparent for the first half of the count. With
                // totalTime 20 the threshold is 10.0, so counts 0 to 9 are hidden and counts from
                // 10 on show the progress color.
                if (progressCounter.element < totalTime / 2.0f) {
                    activity.setTextColorRes(R.color.colorTransparent, activity.findViewById(R.id.txtEndTime))
                } else {
                    activity.setTextColorRes(R.color.recordingProgressColor, activity.findViewById(R.id.txtEndTime))
                }
                // The counter goes back to 0 once it passes totalTime, but only while currentTime
                // is under 10000.
                if (progressCounter.element > totalTime && currentTime < 10000) {
                    progressCounter.element = 0
                }
                progressCounter.element++
                activity.findViewById<ProgressBar>(R.id.progressBar).progress = currentTime.toInt()
            } else {
                // Otherwise only the secondary progress changes, and the counter is left as it is.
                activity.findViewById<ProgressBar>(R.id.progressBar).secondaryProgress = currentTime.toInt()
            }
        }
    }

    override fun run() {
        activity.runOnUiThread(FlashCountTask(activity, currentTime, totalTime, timer, progressCounter, duration))
    }
}
