/*
 * Reacts to the completion of an LED setting session over Bluetooth, and only onComplete does
 * anything. A concurrent request is retried after 100 ms with the same LedColor and leaves the
 * sending flag set. Success clears the flag, and any other status clears it and shows a connection
 * error built from the status and result code.
 */
package app.settings.dialogs

import android.os.Handler
import android.os.Looper
import app.bluetooth.Status as Status2
import app.bluetooth.TaskCallback
import app.printer.BluetoothPrinterService
import com.elsadex.instaxwide.ui.settings.SettingsActivity
import weldevik.session.LedSettingSession
import printer.protocol.ResultCode

internal class RetryCallbackListener(
    private val settingsActivity: SettingsActivity,
    private val callback: SettingsActivity.LedColor
) : TaskCallback<Byte, LedSettingSession> {

    override fun onResult(result: LedSettingSession) {
        // no-op
    }

    override fun onComplete(status: Status2, resultCode: ResultCode?) {
        when (status) {
            Status2.CONCURRENT_REQUEST -> {
                // Posting to the main looper runs the retry on the UI thread, whatever thread
                // delivers this callback.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(SelectedValueRunnable(settingsActivity, callback), 100L)
            }
            Status2.OK -> {
                BluetoothPrinterService.getInstance().isSending = false
            }
            else -> {
                BluetoothPrinterService.getInstance().isSending = false
                settingsActivity.showConnectionError(status, resultCode)
            }
        }
    }

    override fun onModelReady(model: Byte) {
        // no-op
    }

    override fun onCancelled() {
        // no-op
    }
}
