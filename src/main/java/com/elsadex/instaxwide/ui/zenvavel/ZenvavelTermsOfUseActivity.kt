/*
 * Terms-of-use screen that loads its text from a JSON asset named by a string resource and passes
 * it to parseTermsJson with a TermsOfUseRecyclerInit. A missing asset goes through the same
 * logging and Crashlytics reporting, with code 2135, as the precautions screen. button_agree gets
 * a TermsBackToPrecautionsListener and button_disagree gets a TermsCloseListener.
 */
package com.elsadex.instaxwide.ui.zenvavel

import android.os.Bundle
import android.util.Log
import android.widget.Button
import app.base.activity.TermsActivity
import app.sticker.TermsBackToPrecautionsListener
import app.sticker.TermsCloseListener
import app.sticker.TermsOfUseRecyclerInit
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ZenvavelTermsOfUseActivity : TermsActivity() {

    companion object {
        const val defaultValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_zenvavel_terms_and_condition)

        // A null result from readAssetText skips parsing and goes to the error branch.
        readAssetText("fg_terms_of_use/${getString(R.string.terms_and_condition_json_filename)}")
            ?.let {
                parseTermsJson(
                    jsonText = it,
                    completion = TermsOfUseRecyclerInit(this)
                )
            } ?: run {
            val description = "error loading json" +
                    " fg_terms_of_use/${getString(R.string.terms_and_condition_json_filename)}"
            // This exception is never thrown; it exists so recordException has a stack trace to
            // report.
            val e = Exception()
            Log.e("WeldevikWide", "E: $e, err code: 2135, desc: $description")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2135)
            crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
            crashlytics.setCustomKey("NSLocalizedDescription", description)
            crashlytics.recordException(e)
        }

        // Unlike the precautions screen, this agree button is not tied to a checkbox and starts
        // with its layout's enabled state.
        findViewById<Button>(R.id.button_agree).setOnClickListener (
            TermsBackToPrecautionsListener(this)
        )
        findViewById<Button>(R.id.button_disagree)
            .setOnClickListener(
                TermsCloseListener(this))
    }
}
