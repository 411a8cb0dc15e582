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

class BackupFormWatcher(private val button: Button,
                        private val mode: String,
                        private val emailField: EditText,
                        private val confirmField: EditText) : TextWatcher {

  /**
   * Every edit disables the button first. onTextChanged re-enables it only when the checks for the
   * mode pass, so any mode other than "backup" or "restore" keeps it disabled.
   */
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    //Disable the button until the form is valid
    button.alpha = 0.3f
    button.isEnabled = false
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    // In backup mode, confirmField must repeat the email exactly. Both fields are read directly,
    // so this watcher works on either field.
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
      // In restore mode, confirmField holds an auth code that must be at least 4 characters long.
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
