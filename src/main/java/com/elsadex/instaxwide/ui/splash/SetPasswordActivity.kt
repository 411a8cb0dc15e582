/*
 * Password-entry screen that keeps its confirm button disabled until at least four characters are
 * typed. It switches the field between an empty-hint style and a larger, spaced style for typed
 * text. A TextWatcher on the field drives both effects on every edit. Confirming goes to
 * PasswordConfirmClickListener and back presses go to SetPasswordBackCallback, each given this
 * activity.
 */
package com.elsadex.instaxwide.ui.splash

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.elsadex.weldevikLinkWide.R
import app.splash.listeners.PasswordConfirmClickListener
import app.splash.listeners.SetPasswordBackCallback

class SetPasswordActivity : AppCompatActivity() {

    companion object {
        const val noAnimation = 0
    }

    /**
     * Forwards to the dispatcher, so the callback registered at the end of onCreate decides what
     * back does.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }
    /** The view with this id in the screen's layout, or null when it has none. */
    fun getCachedView(id: Int): android.view.View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))
        val inputTxtPassword = findViewById<EditText>(R.id.inputTxtPassword)
        inputTxtPassword.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(chars: CharSequence?, start: Int, count: Int, after: Int) {
                // Applies the typed-text style before each edit; onTextChanged resets it when the
                // field ends up empty.
                findViewById<EditText>(R.id.inputTxtPassword).textSize = 26f
                findViewById<EditText>(R.id.inputTxtPassword).letterSpacing=0.2f
            }

            override fun onTextChanged(chars: CharSequence?, start: Int, before: Int, count: Int) {
                val btnSetPassword = findViewById<Button>(R.id.btnSetPassword)
                // Example: with three characters the button stays disabled at 0.3 alpha, and the
                // fourth enables it at full alpha. A null sequence counts as length 0.
                btnSetPassword.isEnabled = (chars?.length ?: 0) >= 4
                btnSetPassword.alpha = if (btnSetPassword.isEnabled) 1f else 0.3f

                // An empty field returns to 14sp with no letter spacing, and any text uses 26sp
                // with 0.2 em spacing.
                if (chars?.length == 0){

                    findViewById<EditText>(R.id.inputTxtPassword).textSize = 14f
                    findViewById<EditText>(R.id.inputTxtPassword).letterSpacing=0f
                }else{
                    findViewById<EditText>(R.id.inputTxtPassword).textSize = 26f
                    findViewById<EditText>(R.id.inputTxtPassword).letterSpacing=0.2f
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        val btnSetPassword = findViewById<Button>(R.id.btnSetPassword)
        btnSetPassword.setOnClickListener(PasswordConfirmClickListener(this))

        onBackPressedDispatcher.addCallback(this, SetPasswordBackCallback(this))
    }
}
