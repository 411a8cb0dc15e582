/*
 * Function object that dismisses whatever dialog it is given.
 */
package app.settings.dialogs

import android.app.Dialog

object DismissDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
