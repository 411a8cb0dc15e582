/*
 * Coordinates the printing dialogs and the Bluetooth print run for an activity. connectPrinter, or
 * its alias startPrinting, starts a PrintImageTask on the shared DeviceRequest and hands each
 * status back on the UI thread. finishPrint clears the service's sending flag, releases
 * keep-screen-on, plays an LED pattern and reports the outcome with the count still left to print,
 * while cancelPrint posts the cancel handling to the UI thread. Showing and dismissing dialogs
 * goes through guards that skip a finishing or destroyed activity.
 */
package app.print.editor

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import app.bluetooth.DeviceRequest
import app.bluetooth.Status as Status2
import app.dialog.DialogHelper
import app.dialog.PrintSource
import app.printer.BluetoothPrinterService
import app.printer.PrintStartListener
import app.printer.led.LedAction
import app.printer.led.LedColorPatterns
import com.elsadex.weldevikLinkWide.R
import weldevik.session.BaseTask
import weldevik.session.PrintImageTask
import printer.protocol.PrintTiming
import printer.protocol.ResultCode

class PrintDialogController(context: Activity) {
    @JvmField var activity: Activity = context
    @JvmField var printingDialog: Dialog? = null
    @JvmField var cancelDialog: Dialog? = null
    @JvmField var confirmDialog: Dialog? = null
    @JvmField var totalCount = 1
    @JvmField var isPrinting = false
    @JvmField var isCancelling = false
    @JvmField var printedCount = 0
    @JvmField var isRetrying = false
    @JvmField var isConnected = false
    @JvmField var listener: PrintControllerCallback? = null
    @JvmField var printer: BaseTask? = null
    @JvmField var isFinished = false
    @JvmField var isBusy = false
    @JvmField var printerId: String? = null
    @JvmField var isSecure = false
    @JvmField var state = PrintSource.NONE
    @JvmField var message: String? = null
    @JvmField var onStatusChanged: ((Status2, ResultCode?, Int) -> Unit)? = null
    @JvmField var onPrintFinished: ((Boolean, Int, Boolean, String, String?) -> Unit)? = null
    @JvmField val timeoutMs = 5000L
    /**
     * Built from the activity when the controller is constructed; animateOverlayIn animates from
     * its current translationY.
     */
    @JvmField var overlay = FrameLayout(activity)
    @JvmField var translation = 0f
    @JvmField val animatorSet = AnimatorSet()

    interface PrintControllerCallback {
        fun onDismiss()
        fun onCancel()
        fun onRetry()
        fun onPrintResult(printType: Int, status: Status2?, result: ResultCode?)
    }

    /**
     * Skips dialogs that are already hidden, and any activity that is finishing or destroyed,
     * since its window can no longer take a dismiss.
     */
    fun dismissSafely(dialog: Dialog) {
        if (dialog.isShowing && !activity.isFinishing && !activity.isDestroyed) {
            dialog.dismiss()
        }
    }

    fun showSafely(dialog: Dialog) {
        // Showing a dialog on a finishing or destroyed activity raises a window token error, so
        // such calls are dropped silently.
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
        }
    }
    fun cancelPrint(isReset: Boolean, onCancelFinished: (Status2, ResultCode?) -> Unit) {
        // The flag is cleared before the confirm dialog closes, and the rest of the work runs on
        // the UI thread through PrintProgressRunnable.
        isCancelling = false
        confirmDialog?.let { dismissSafely(it) }
        activity.runOnUiThread(PrintProgressRunnable(this, isReset, onCancelFinished))
    }
    fun finishPrint(printState: Boolean) {
        isCancelling = true

        BluetoothPrinterService.getInstance().isSending = false
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val pattern = LedColorPatterns.instance.loadPattern(activity, LedAction.BUTTON_CLICK)
        BluetoothPrinterService.getInstance()
            .printPattern(PrintTiming.NORMAL, pattern, NoOpAction.instance)

        val onFinished = onPrintFinished
        // For example, totalCount 3 with printedCount 1 reports 2 remaining.
        val remainingCount = totalCount - printedCount

        // printerId must be set before this call, because !! throws NullPointerException on null.
        onFinished?.invoke(printState, remainingCount, isSecure, printerId!!, message)
    }
    fun dismissDialogs() {
        printingDialog?.let { dismissSafely(it) }
        cancelDialog?.let { dismissSafely(it) }
        confirmDialog?.let { dismissSafely(it) }
        printingDialog?.let { dismissSafely(it) }
    }

    fun connectPrinter(onConnectComplete: (Status2, ResultCode?) -> Unit) {
        val printerService = BluetoothPrinterService.getInstance()
        // Wraps the caller's callback so that each status from the print listener is handled on
        // the UI thread through ProcessStatusRunnable.
        val onPrintResult: (Status2, ResultCode?) -> Unit = { status, result ->
            activity.runOnUiThread(ProcessStatusRunnable(status, this, onConnectComplete, result))
        }
        val request = DeviceRequest.defaultInstance
        val listener = PrintStartListener(onPrintResult)

        // When canSend refuses the listener, nothing happens and onConnectComplete is never
        // called.
        if (request.canSend(listener)) {
            if (request.device == null) {
                // With no device, NOT_INITIALIZE is reported straight away through the same
                // listener and no task is started.
                listener.onComplete(Status2.NOT_INITIALIZE, null)
            } else {
                // Installs a fresh PrintImageTask on the shared request, then starts it with the
                // same listener.
                request.task = PrintImageTask(listener, request)
                request.begin(listener)
            }
        }
    }
    /**
     * The parameter shadows the isFinished field. Only a true value shows the dialog, retitled as
     * cancelling and with its cancel text hidden.
     */
    fun animateOverlayIn(isFinished: Boolean) {
        val translationY = overlay.translationY
        val printingDlg = DialogHelper.createPrintingDialog(
            activity, null, false, DialogDismissAction.instance
        )

        if (isFinished) {
            val titleTextView = printingDlg.findViewById<TextView>(R.id.txtPrintTitle)
            titleTextView!!.text = activity.getString(R.string.printing_dialog_cancelling)

            val cancelTextView = printingDlg.findViewById<TextView>(R.id.txtPrintCancel)
            cancelTextView!!.visibility = View.GONE

            showSafely(printingDlg)
        }

        // Runs from the overlay's current offset to 0, for example from 300 to 0 over 2000 ms,
        // applied through DialogTranslationListener.
        val animator = ValueAnimator.ofFloat(translationY, 0f)
        animator.addUpdateListener(DialogTranslationListener(this))

        // This is a local set, separate from the animatorSet field. Its duration also sets the
        // delay of DismissDialogRunnable, so the dialog is handled as the slide ends.
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.duration = 2000L

        Handler(Looper.getMainLooper()).postDelayed(
            DismissDialogRunnable(isFinished, this, printingDlg),
            animatorSet.duration
        )

        animatorSet.start()
    }
    fun showDialog(dialog: Dialog) = showSafely(dialog)

    fun startPrinting(onConnectComplete: (Status2, ResultCode?) -> Unit) = connectPrinter(onConnectComplete)

    /**
     * Empty action passed to createPrintingDialog as its dialog action, so that hook does nothing;
     * the shared instance is reused.
     */
    class DialogDismissAction : (Dialog) -> Unit {
        companion object {
            val instance = DialogDismissAction()
        }
        override fun invoke(dialog: Dialog) {
        }

    }

    /**
     * Empty completion passed with the LED pattern in finishPrint, so the pattern's completion is
     * ignored.
     */
    class NoOpAction : Function0<Unit> {
        companion object {
            val instance = NoOpAction()
        }
        override fun invoke() {
        }
    }
}
