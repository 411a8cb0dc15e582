package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.core.util.PatternsCompat

/**
 * This class is used to add textwatcher for edittext in dialogs
 *
 */

class RestoreFormWatcher(private val button: Button,
                         private val mode: String,
                         private val emailField: EditText,
                         private val confirmField: EditText) : TextWatcher {

  /**
   * The button is disabled on each edit. It is re-enabled only if the checks below pass for
   * "backup" or "restore", and any other mode leaves it off.
   */
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    //Disable the button until the form is valid
    button.alpha = 0.3f
    button.isEnabled = false
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    // For backup, the email must match the address pattern and be repeated exactly in
    // confirmField.
    if(mode.equals("backup")) {
      val email = emailField.text.toString()
      //Regex check email string format
      if (email.isNotEmpty() && PatternsCompat.EMAIL_ADDRESS.matcher(email)
          .matches() && emailField.text.toString() == confirmField.text.toString()
      ) {
        button.alpha = 1.0f
        button.isEnabled = true
      }
    } else if (mode.equals("restore")) {
      // For restore, confirmField is an auth code longer than 3 characters, for example "1234".
      val email = emailField.text.toString()
      val authCode = confirmField.text.toString()
      //Regex check email string format
      if (email.isNotEmpty() && PatternsCompat.EMAIL_ADDRESS.matcher(email)
          .matches() && authCode.length > 3
      ) {
        button.alpha = 1.0f
        button.isEnabled = true
      }
    }
  }

  override fun afterTextChanged(s: Editable?) {}

}
