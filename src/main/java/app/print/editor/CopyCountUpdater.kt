/*
 * Steps the dialog's shared totalCount up or down while keeping it within 1..maxCopies. It then
 * refreshes the dimming of the plus and minus buttons, the plural message and the count label from
 * that new value.
 */
package app.print.editor

import android.view.View
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R

class CopyCountUpdater(
  val dialog: PrintDialogController,
  val maxCopies : Int
) : (View, View, TextView, TextView, Boolean) -> Unit {
  override fun invoke(
    plusBtn: View,
    minusBtn: View,
    countTextView: TextView,
    messageTextView : TextView,
    increase: Boolean
  ) {
    if (increase) {
      if (dialog.totalCount < maxCopies) dialog.totalCount++
    } else {
      if (dialog.totalCount > 1) dialog.totalCount--
    }
    plusBtn.alpha = if (dialog.totalCount >= maxCopies) 0.3f else 1f
    minusBtn.alpha = if (dialog.totalCount > 1) 1f else 0.3f
    messageTextView.text = dialog.activity.resources.getQuantityString(
      R.plurals.print_transfer_dialog_message, dialog.totalCount, dialog.totalCount
    )
    // Single digits get a leading zero, so 7 shows "07" while 12 shows "12".
    countTextView.text = if (dialog.totalCount > 9) "${dialog.totalCount}" else "0${dialog.totalCount}"
  }
}
