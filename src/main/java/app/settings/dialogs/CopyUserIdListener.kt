/*
 * Long-pressing copies a support identifier to the clipboard and shows a confirmation toast; the
 * identifier is a fixed prefix followed by the stored userIdForGa.
 */
package app.settings.dialogs

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import app.dialog.AppPreferences
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.settings.SettingsActivity

class CopyUserIdListener(
    private val activity: SettingsActivity
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val context = activity
        val text = "com.example.printer_1.4.0(41)_" +
            AppPreferences.getInstance().userIdForGa
        val toastMessage = context.getString(R.string.user_id_copied_toast)
        val clipboard = context.getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        // The toast is skipped when the string resource is empty; duration 0 is
        // Toast.LENGTH_SHORT.
        if (toastMessage != null && toastMessage.length != 0) {
            Toast.makeText(context, toastMessage, 0).show()
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
