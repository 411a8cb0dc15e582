/*
 * Shared dialog callback that ignores the dialog passed to it.
 */
package app.print.editor

import android.app.Dialog

object NoOpDialogListener : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
    }
}
