/*
 * Shows the precautions text, loaded from a JSON asset whose name comes from a string resource,
 * and ties the agree button to a checkbox. The initial checkbox and button state comes from the
 * stored AppPreferences flag, and setAgreeState applies the matching look. If the asset cannot be
 * read, the error is logged and sent to Crashlytics instead of parsed. The click and
 * checked-change listeners are attached last.
 */
package com.elsadex.instaxwide.ui.zenvavel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import app.dialog.AppPreferences
import app.base.activity.TermsActivity
import app.sticker.PrecautionsCheckListener
import app.sticker.PrecautionsConfirmListener
import app.sticker.PrecautionsContinueListener
import app.sticker.PrecautionsRecyclerInit
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ZenvavelPrecautionsActivity : TermsActivity() {
    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, ZenvavelPrecautionsActivity::class.java)
            // NEW_TASK lets callers that are not an Activity, such as an application context,
            // start this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        const val defaultValue = 0
    }

    fun setAgreeState(checked: Boolean, button: Button) {
        // The argument enables or disables the button, but the alpha is always set on button_agree
        // looked up by id, so the dimming follows only that button.
        button.isEnabled = checked

        if (!checked) {
            findViewById<Button>(R.id.button_agree).alpha = 0.3F
        } else {
            findViewById<Button>(R.id.button_agree).alpha = 1.0F
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_zenvavel_precautions)

        // readAssetText gives null when the text is missing, and the elvis branch then runs
        // instead of parsing.
        readAssetText("fg_terms_of_use/${getString(R.string.zenvavel_privacy_policy_json_filename)}")
            ?.let {
                parseTermsJson(
                    jsonText = it,
                    completion = PrecautionsRecyclerInit(this)
                )
            } ?: run {
            val description = "error loading json" +
                    " fg_terms_of_use/${getString(R.string.zenvavel_privacy_policy_json_filename)}"
            // A new Exception is created only to carry a stack trace for recordException.
            val e = Exception()
            Log.e("WeldevikWide", "E: $e, err code: 2135, desc: $description")
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Code 2135 and the description are sent as custom keys, so the report shows which
            // asset failed.
            crashlytics.setCustomKey("nserror-code", 2135)
            crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
            crashlytics.setCustomKey("NSLocalizedDescription", description)
            crashlytics.recordException(e)
        }

        // Both widgets start from the stored agreement flag, so a user who agreed before sees them
        // enabled and checked.
        findViewById<Button>(R.id.button_agree).isEnabled = AppPreferences.getInstance().isSketchAndEditPolicyAgreedOnce
        findViewById<CheckBox>(R.id.checkbox_agree).isChecked = AppPreferences.getInstance().isSketchAndEditPolicyAgreedOnce

        val checkBoxisChecked = findViewById<CheckBox>(R.id.checkbox_agree).isChecked
        // Runs after the checkbox is set, so the alpha matches the restored state.
        setAgreeState(checkBoxisChecked, findViewById<Button>(R.id.button_agree))

        findViewById<Button>(R.id.button_agree)
            .setOnClickListener(
                PrecautionsConfirmListener(this)
            )
        findViewById<Button>(R.id.button_disagree)
            .setOnClickListener(
                PrecautionsContinueListener(this)
            )
        findViewById<CheckBox>(R.id.checkbox_agree)
            .setOnCheckedChangeListener(
                PrecautionsCheckListener(this)
            )
    }
}
