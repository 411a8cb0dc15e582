/*
 * Gathers a printer status read through two shared Ref holders and, when the read ends, hands the
 * outcome to the owning service. onResult stores the task and onModelReady stores the model, so
 * onCancelled and onComplete act on whatever those callbacks left. When delayedRetry is off and
 * the printer is not ready, onComplete continues the connect flow at EXTEND_AUTOSLEEP_TIME. In
 * every other case it posts a PrinterStatusRetryTask to the main looper after two seconds.
 */
package app.printer

import android.os.Handler
import android.os.Looper
import app.bluetooth.Status as Status2
import app.bluetooth.TaskCallback
import com.elsadex.instaxwide.WeldevikWideApplication
import weldevik.info.PrinterStatus
import weldevik.session.PrinterStatusTask
import kotlin.jvm.internal.Ref
import printer.protocol.ResultCode

class AutoSleepListener(val taskRef: Ref.ObjectRef<PrinterStatusTask>, val modelRef: Ref.ObjectRef<PrinterStatus> , val owner : BluetoothPrinterService) :
    TaskCallback<PrinterStatus, PrinterStatusTask> {

    override fun onResult(task: PrinterStatusTask) {
        taskRef.element = task
    }

    override fun onCancelled() {
        // This blocks the calling thread for 15 seconds before the stored task is dispatched
        // again.
        Thread.sleep(15000)

        val task = taskRef.element
        if (task != null) {
            task.setResultCode(Status2.OK)
            task.errorDetail = null
            // Restoring previousStage makes dispatch repeat the interrupted stage with a cleared
            // error.
            task.stage = task.previousStage
            task.dispatch()
        }
    }

    override fun onComplete(status: Status2, resultCode: ResultCode?) {
        if (Status2.OK == status) {

            // Only an OK status copies the model captured by onModelReady into the service.
            owner.currentModel = modelRef.element
            owner.notifyModelChanged()
        }


        if (!WeldevikWideApplication.delayedRetry) {
            if (!owner.printerReady) {

                BluetoothPrinterService.handleResponse(
                    owner,
                    status,
                    resultCode,
                    BluetoothPrinterService.ConnectStep.EXTEND_AUTOSLEEP_TIME
                )
                return
            }
        }
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            PrinterStatusRetryTask(owner, status, resultCode),
            2000
        )
    }


    override fun onModelReady(model: PrinterStatus) {
        modelRef.element = model
    }
}
