/*
 * Listener for the auto-sleep extend request; it ignores updates and, after completion, posts
 * PrinterStatusTask with the status and code two seconds later on the main looper.
 */
package app.printer

import android.os.Handler
import android.os.Looper
import app.bluetooth.Status as Status2
import app.bluetooth.TaskCallback
import weldevik.info.ModeInfo
import weldevik.session.AutoSleepTask
import printer.protocol.ResultCode

class PrinterTaskListener(val service: BluetoothPrinterService) : TaskCallback<ModeInfo, AutoSleepTask> {
    override fun onComplete(status: Status2, code: ResultCode?) {
        Handler(Looper.getMainLooper()).postDelayed(PrinterStatusTask(service, status, code), 2000)
    }

    override fun onTaskStart(task: AutoSleepTask) {
    }

    override fun onModelUpdate(model: ModeInfo) {
    }

    override fun onCancelled() {
    }

}
