/*
 * Counts down a firmware update in one-second ticks, writing the prefix message plus a rising
 * percentage into a text view. The percentage comes from durationMillis, while the countdown
 * length comes from the separate millisInFuture. When the timer finishes, it shows 100 percent. If
 * analytics logging is enabled, it also logs a success event with the device serial and the before
 * and after firmware versions.
 */
package app.settings.dialogs

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import app.analytics.AnalyticsHolder
import app.dialog.token.QrPrintAnalytics
import app.bluetooth.DeviceRequest
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.settings.SettingsActivity

class FirmwareUpdateTimer(
    private val durationMillis: Int,
    private val statusView: TextView,
    private val messagePrefix: String,
    private val activity: SettingsActivity,
    private val fwVersionAfter: String,
    millisInFuture: Long,
) : CountDownTimer(millisInFuture, 1000) {
    private val totalSeconds = durationMillis / 1000
    /**
     * Integer math: 30000 ms gives 30 s and 3 percent per second, so the ticks climb by 3 up to at
     * most 90 before onFinish writes 100. A duration under 1000 ms makes totalSeconds zero and
     * throws ArithmeticException here.
     */
    private val percentPerSecond = 100 / totalSeconds

    override fun onTick(millisUntilFinished: Long) {
        val remainingSeconds = (millisUntilFinished / 1000).toInt()
        val percent = percentPerSecond * (totalSeconds - remainingSeconds)
        statusView.text = messagePrefix + "\n\n " + activity.getString(R.string.updating) + " $percent" + activity.getString(
            R.string.percentage
        )
    }

    override fun onFinish() {
        statusView.text = messagePrefix + "\n\n " + activity.getString(R.string.updating) + " 100" + activity.getString(
            R.string.percentage
        )
        // Empty if no device is present or its revision is null.
        val fwVersionBeforeUpdate = DeviceRequest.defaultInstance.device?.fwRevision ?: ""
        val deviceId = DeviceRequest.defaultInstance.device?.getModelSerial() ?: ""
        // The success event is only sent while analytics collection is enabled
        if (QrPrintAnalytics.getInstance().loggingEnabled) {
            AnalyticsHolder.getInstance().apply {
                val params = Bundle().apply {
                    putString("device_id", deviceId)
                    putString("fw_version_before", fwVersionBeforeUpdate)
                    putString("fw_version_after", fwVersionAfter)
                }
                logEvent("settings_fw_update_success", params)
            }
        }
    }
}
