/*
 * Ignores the dialog it is given. It sets the host's isConnected and isSecure flags, dismisses the
 * current printing dialog if there is one, and then builds a replacement. The replacement is
 * retitled with the cancelling text, has its cancel button hidden, and is shown.
 */
package app.print.editor

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.dialog.DialogHelper
import com.elsadex.weldevikLinkWide.R

class PrintCancelHandler(
    private val host: PrintController
) : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {
        host.isConnected = true
        host.isSecure = true
        val printDialog = host.printingDialog
        if (printDialog != null) {
            host.dismissSafely(printDialog)
        }
        host.cancelDialog = DialogHelper.createPrintingDialog(
            host.activity,
            cancelAction = DismissDialogAction
        )
        host.cancelDialog?.findViewById<TextView>(R.id.txtPrintTitle)?.let {
            it.text = host.activity.getString(R.string.printing_dialog_cancelling)
        }
        host.cancelDialog?.findViewById<TextView>(R.id.txtPrintCancel)?.let {
            it.visibility = View.GONE
        }
        host.cancelDialog?.let { host.showSafely(it) }
        // Resets the overlay offset, the same property DialogTranslationListener animates.
        host.overlay.translationY = 0.0f
    }
}
