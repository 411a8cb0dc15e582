/*
 * Dismiss callback for the print dialog. It flags the controller as cancelling, cancels the
 * printer session, stops the running animations, starts the overlay animation again and then
 * dismisses the dialog.
 */
package app.print.editor

import android.app.Dialog
import android.view.View

class PrintDialogDismissHandler(private val presenter: PrintDialogController) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        presenter.isCancelling = true
        presenter.isSecure = true
        presenter.printer?.cancel()
        presenter.finishPrint(false)
        presenter.listener?.onDismiss()
        presenter.overlay.visibility = View.VISIBLE
        presenter.overlay.clearAnimation()
        presenter.animatorSet.cancel()
        presenter.animateOverlayIn(true)
        presenter.dismissSafely(dialog)
    }
}
