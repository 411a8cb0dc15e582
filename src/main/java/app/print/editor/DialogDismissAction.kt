/*
 * Stateless dialog callback that dismisses whatever dialog it receives.
 */
package app.print.editor

import android.app.Dialog

object DialogDismissAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
