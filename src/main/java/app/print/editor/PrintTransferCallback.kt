/*
 * Receives progress from a print image session and routes it back to the print dialog controller.
 * The session is stored on the controller first, and the first positive step starts the printing
 * animation. On completion, the elapsed transfer time is logged and the status is dispatched on
 * the UI thread. The companion helpers then finish, reconnect or cancel, depending on the
 * controller's flags.
 */
package app.print.editor

import app.bluetooth.Status as Status2
import app.bluetooth.StepCallback
import weldevik.session.PrintImageSession as SendPrintImageTask
import printer.protocol.ResultCode
import printer.protocol.log.Logger
import java.util.Date

class PrintTransferCallback(
    private val owner: PrintDialogController,
    private val startTime: Date,
    private val callback: (Status2, ResultCode?) -> Unit
) : StepCallback<SendPrintImageTask> {

    override fun onValue(value: SendPrintImageTask) {
        Logger.info("ImageEditorActivity, sending image")
        owner.printer = value
    }

    override fun onStep(step: Int) {
        // Only the first positive step while not retrying sets isPrinting and starts the
        // animation.
        if (owner.isPrinting || step <= 0 || owner.isRetrying) return
        owner.isPrinting = true
        owner.activity.runOnUiThread(StartAnimationRunnable(owner))
    }

    override fun onFinished() {
        // Precondition: onValue has already stored the session on the controller, otherwise this
        // cast throws.
        val session = owner.printer as SendPrintImageTask
        session.errorDetail = null
        session.setResultCode(Status2.OK)
        // Clears the error, sets OK and restores the saved state before processState continues the
        // session.
        session.state = session.savedState
        session.processState()
    }

    override fun onComplete(status: Status2, result: ResultCode?) {
        Logger.info("ImageEditorActivity, send print image : $status($result)")

        val now = Date()
        val diff = now.getTime() - startTime.getTime()
        // This is integer division, so for example 2500 ms is reported as 2 seconds.
        val seconds = diff / 1000
        System.out.println("Total Time For Image Transfer= $seconds seconds")

        owner.activity.runOnUiThread(StatusDispatchRunnable(status, owner, callback, result))
    }

    companion object {
        @JvmStatic
        fun handleCompletion(
            owner: PrintDialogController,
            callback: (Status2, ResultCode?) -> Unit,
            status: Status2,
            result: ResultCode?
        ) {
            // Cancelling takes priority over retrying; with neither flag set, the print is
            // cancelled through cancelPrint(true).
            if (owner.isCancelling) {
                finishPrint(owner, callback, status, result)
            } else if (owner.isRetrying) {
                owner.connectPrinter { printStatus, printResult ->
                    callback(printStatus, printResult)
                }
            } else {
                owner.cancelPrint(true, StatusCallbackWrapper(callback))
            }
        }

        @JvmStatic
        fun finishPrint(
            owner: PrintDialogController,
            callback: (Status2, ResultCode?) -> Unit,
            status: Status2,
            result: ResultCode?
        ) {
            // Dialogs are dismissed around the callback, and onStatusChanged receives the printed
            // count last.
            owner.finishPrint(false)
            owner.cancelDialog?.let { owner.dismissSafely(it) }
            callback(status, result)
            owner.animateOverlayIn(false)
            owner.confirmDialog?.let { owner.dismissSafely(it) }
            owner.printingDialog?.let { owner.dismissSafely(it) }
            owner.onStatusChanged?.invoke(status, result, owner.printedCount)
        }
    }
}
