/*
 * Handles completion of an auto sleep task sent to the printer. A concurrent request is retried
 * after 100 ms on the main thread through ApplyFlagRunnable with the same retryEnabled value.
 * Every other status, success or failure alike, just clears the sending flag and shows no error.
 */
package app.settings.dialogs

import android.os.Handler
import android.os.Looper
import app.bluetooth.Status as Status2
import app.bluetooth.TaskCallback
import app.printer.BluetoothPrinterService
import com.elsadex.instaxwide.ui.settings.SettingsActivity
import weldevik.info.ModeInfo
import weldevik.session.AutoSleepTask
import printer.protocol.ResultCode

internal class RetryListener(
    private val settingsActivity: SettingsActivity,
    private val retryEnabled: Boolean
) : TaskCallback<ModeInfo, AutoSleepTask> {

    override fun onResult(result: AutoSleepTask) {
        // no-op
    }

    override fun onComplete(status: Status2, resultCode: ResultCode?) {
        if (status == Status2.CONCURRENT_REQUEST) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(ApplyFlagRunnable(settingsActivity, retryEnabled), 100L)
            // Returning here keeps the sending flag set while the retry is pending.
            return
        }
        BluetoothPrinterService.getInstance().isSending = false
    }

    override fun onModelReady(model: ModeInfo) {
        // no-op
    }

    override fun onCancelled() {
        // no-op
    }
}
