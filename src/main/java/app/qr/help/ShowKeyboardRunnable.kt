/*
 * Focuses the given edit text, then asks the host's input method service to show the soft keyboard
 * for it as an implicit request.
 */
package app.qr.help

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

internal class ShowKeyboardRunnable(private val editText: EditText, private val host: BaseHelpDialogActivity) : Runnable {
    override fun run() {
        editText.requestFocus()
        val inputManager = host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
