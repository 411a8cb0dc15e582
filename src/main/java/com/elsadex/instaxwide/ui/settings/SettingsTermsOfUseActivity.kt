/*
 * Shows the terms of use from a JSON asset whose file name comes from a string resource, relying
 * on TermsActivity for reading, parsing and the list. If the asset reads as null, the error is
 * logged with code 2135 and recorded in Crashlytics, and the list stays empty.
 */
package com.elsadex.instaxwide.ui.settings

import android.os.Bundle
import android.util.Log
import app.dialog.AppPreferences
import app.base.activity.TermsActivity
import app.settings.dialogs.TermsOfUseCloseListener
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.view.View

class SettingsTermsOfUseActivity : TermsActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_terms_of_use)

        // Both branches call the same loader, so the isChineseVersion flag has no effect here.
        if (AppPreferences.getInstance().isChineseVersion) {
            loadTermsOfUse()
        } else {
            loadTermsOfUse()
        }

        // set the listeners
        findViewById<View>(R.id.btnClose).setOnClickListener(TermsOfUseCloseListener(this))
    }

    fun loadTermsOfUse() {
        val termsJsonString = readAssetText("fg_terms_of_use/${getString(R.string.terms_and_condition_json_filename)}")

        if(null == termsJsonString){

            val error = "error loading TOU from assets in settings: fg_terms_of_use/${getString(R.string.terms_and_condition_json_filename)}"

            // The exception is never thrown; it only gives Crashlytics a stack trace, and its
            // localizedMessage is null, so the log line reads "E: null".
            val expt = Exception()
            val builder = StringBuilder("E: ")
            builder.append(expt.localizedMessage).append(", err code: ").append(2135).append(", desc: ")
            builder.append(error)
            Log.e("WeldevikWide", builder.toString())

            FirebaseCrashlytics.getInstance().let {
                it.setCustomKey("nserror-code", 2135)
                it.setCustomKey("nserror-domain", "com.elsadex.weldevikLinkWide")
                it.setCustomKey("NSLocalizedDescription", error)

                it.recordException(expt)
            }
        }
        else {
            // The recycler view is set up only in the callback, after parsing finishes.
            parseTermsJson(termsJsonString) {
                setupRecyclerView(findViewById(R.id.recyclerView))
            }
        }
    }
}
