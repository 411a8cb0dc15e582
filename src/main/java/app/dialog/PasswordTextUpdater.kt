package app.dialog

import android.app.Dialog
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R

/**
 * This class is used to update password text in dialog
 *
 */

class PasswordTextUpdater(private val dialog: Dialog) : (String) -> Unit {
  /**
   * The view is looked up on each call, so the dialog's content view must already be set.
   */
  override fun invoke(newPassword: String) {
      dialog.findViewById<TextView>(R.id.textDialogPassword).text=newPassword
  }
}
