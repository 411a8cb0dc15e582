/*
 * Sends the first-run flow straight on to the terms screen. onCreate suppresses the entry
 * transition and lays out the screen. It wires the OK button to RegionConfirmClickListener and
 * stores the Chinese-version flag. It then starts TermsAndConditionActivity and finishes itself,
 * so this screen is left in the same call that creates it.
 */
package com.elsadex.instaxwide.ui.splash

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.WeldevikWideApplication
import app.dialog.AppPreferences
import app.splash.listeners.RegionConfirmClickListener

class RegionSelectionActivity : AppCompatActivity() {

    companion object {
        const val noAnimation = 0
    }
    /** The view with this id in the screen's layout, or null when it has none. */
    fun getCachedView(id: Int): android.view.View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 for both the enter and exit animations makes the switch into this screen
        // appear with no transition.
        overridePendingTransition(noAnimation, noAnimation)
        setContentView(R.layout.activity_region_selection)
        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))
        if (AppPreferences.getInstance().isFirstRun) {
            val fullString = WeldevikWideApplication.dynamicLinkUrl
        }

        val btnOk = findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener(RegionConfirmClickListener(this))
        // Region code "WW" compared with the Chinese region code "CN"
        AppPreferences.getInstance().isChineseVersion = "WW" == "CN"

        val intent = Intent(this, TermsAndConditionActivity::class.java)
        startActivity(intent)
        finish()
    }
}
