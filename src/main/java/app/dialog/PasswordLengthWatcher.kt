package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

/**
 * This class is used to add textwatcher for edittext in dialogs
 *
 */

class PasswordLengthWatcher(private val button: Button) : TextWatcher {

  override fun afterTextChanged(s: Editable?) {

  }

  /**
   * This runs before every edit, so the button is dimmed and unclickable until onTextChanged sees
   * the new text.
   */
  override fun beforeTextChanged(password: CharSequence?, start: Int, count: Int, after: Int) {
    //Disable the button while the password text changes
    button.isClickable = false
    button.isDuplicateParentStateEnabled = false
    button.alpha = 0.3f
  }

  override fun onTextChanged(password: CharSequence?, start: Int, before: Int, count: Int) {
    val passwordLength = password?.length
    // Four characters is the minimum. At that length the button is clickable again at full
    // opacity.
    if (passwordLength!! >= 4) {
      button.isClickable = true
      button.alpha = 1.0f
    }
  }
}
