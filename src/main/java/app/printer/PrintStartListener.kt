/*
 * Logs the start of a print, then on completion clears the service's isSending flag and forwards
 * status and result code to the given lambda. Step and finish notifications are ignored.
 */
package app.printer

import app.bluetooth.Status as Status2
import app.bluetooth.StepCallback
import weldevik.session.PrintImageTask
import printer.protocol.ResultCode
import printer.protocol.log.Logger
import printer.protocol.log.info

class PrintStartListener(
    private val callback: (Status2, ResultCode?) -> Unit
) : StepCallback<PrintImageTask> {
    override fun onValue(task: PrintImageTask) {
        Logger.instance.info("printing starts")
    }

    override fun onStep(step: Int) {}

    override fun onComplete(status: Status2, resultCode: ResultCode?) {
        Logger.instance.info(
            "ImageEditorActivity, print image : "
                    + status
                    + "("
                    + resultCode
                    + ")"
        )
        // Cleared before the callback runs, so the callback sees the service as no longer sending.
        BluetoothPrinterService.getInstance().isSending = false
        callback(status, resultCode)
    }

    override fun onFinished() {}
}
