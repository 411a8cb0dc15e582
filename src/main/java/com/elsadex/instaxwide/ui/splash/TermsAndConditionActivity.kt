/*
 * Shows the terms of use, read from a JSON asset named by a string resource, in a RecyclerView.
 * onCreate loads the terms and starts the continue button disabled. It then wires the checkbox
 * text, the checkbox and the continue button to their listeners and registers TermsBackCallback.
 * If the asset cannot be read, the failure is logged and reported to Crashlytics, and the list is
 * not set up.
 */
package com.elsadex.instaxwide.ui.splash

import android.os.Bundle
import android.util.Log
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.base.activity.TermsActivity
import app.dialog.AppPreferences
import app.splash.listeners.TermsBackCallback
import app.splash.listeners.TermsCheckChangeListener
import app.splash.listeners.TermsContinueClickListener
import app.splash.listeners.TermsRowClickListener

class TermsAndConditionActivity : TermsActivity() {

    companion object {
        const val noAnimation = 0
    }

    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Because the filename comes from a string resource, each locale can point to its own file
     * under fg_terms_of_use. A null result from readAssetText is treated as a read failure.
     */
    fun loadTermsAndConditions() {
        val jsonString = readAssetText(
            "fg_terms_of_use/" + getString(R.string.terms_and_condition_json_filename)
        )
        if (jsonString != null) {
            // The RecyclerView is set up only inside the callback given to parseTermsJson, after
            // parsing.
            parseTermsJson(jsonString) {
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                setupRecyclerView(recyclerView)
            }
        } else {
            val errMsg = "App Start: error loading json fg_terms_of_use/" +
                    getString(R.string.terms_and_condition_json_filename)
            // The exception is created without a message, so the log shows null for it. Error code
            // 2135 and the description go into Crashlytics custom keys before the exception is
            // recorded.
            val e = Exception()
            Log.e("WeldevikWide", "E: ${e.message}, err code: 2135, desc: $errMsg")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2135)
            crashlytics.setCustomKey("nserror-domain", "com.example.printApp")
            crashlytics.setCustomKey("NSLocalizedDescription", errMsg)
            crashlytics.recordException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)
        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))

        // Both branches load the same terms
        if (AppPreferences.getInstance().isChineseVersion) {
            loadTermsAndConditions()
        } else {
            loadTermsAndConditions()
        }
        val btnUnderstood = findViewById<RelativeLayout>(R.id.btnUnderstood)
        // Disabled at start, so continuing needs a later state change from one of the listeners
        // wired below.
        btnUnderstood.isEnabled = false

        val checkboxText = findViewById<TextView>(R.id.txtTermsAndConditionCheckbox)
        checkboxText.setOnClickListener(TermsRowClickListener(this))

        val checkbox = findViewById<CheckBox>(R.id.agreeStatusToggle)
        checkbox.setOnCheckedChangeListener(TermsCheckChangeListener(this))

        val btnUnderstood2 = findViewById<RelativeLayout>(R.id.btnUnderstood)
        btnUnderstood2.setOnClickListener(TermsContinueClickListener(this))

        onBackPressedDispatcher.addCallback(this, TermsBackCallback(this))
    }
}
