/*
 * Copies the text of the first clipboard item into the URL field and puts the cursor after it; an
 * empty clipboard, an item without text or blank text leaves the field unchanged.
 */
package app.qr.help

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.qrcode.QRURLInputActivity

class PasteClickListener(private val activity: QRURLInputActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        val clipBoard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val pasteData = clipBoard.primaryClip?.getItemAt(0)?.text

        if (pasteData?.isNotBlank() == true) {
            activity.findViewById<EditText>(R.id.urlEditText).also {
                it.setText(pasteData)
                it.setSelection(it.text.length)
            }
        }
    }
}
