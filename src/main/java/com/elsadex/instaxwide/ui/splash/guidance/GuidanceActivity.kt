/*
 * Runs the first-run guide as a pager of two fixed layouts with dot and arrow navigation, a setup
 * button and a back-press callback. Each of these is handled by its own listener, which receives
 * this activity. The pages need no per-page binding, so the adapter's binder is empty. When the
 * picker started with REQUEST_BLUETOOTH_SETUP returns, the guide moves on through
 * GuidanceNextAction.
 */
package com.elsadex.instaxwide.ui.splash.guidance

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.base.activity.GuidePagerActivity
import app.splash.guidance.listeners.GuidanceBackCallback
import app.splash.guidance.listeners.GuidanceNextAction
import app.splash.guidance.listeners.GuidanceNextClickListener
import app.splash.guidance.listeners.GuidancePreviousClickListener
import app.splash.guidance.listeners.GuidanceSetupDialogListener
import com.elsadex.weldevikLinkWide.R

/**
 * First-run guidance: pages of the app's use, then the Bluetooth setup dialog, whose "Set" opens
 * the device picker (request 106) and whose "Later" goes on to the top screen.
 */
class GuidanceActivity : GuidePagerActivity() {

    companion object {
        const val START_INDEX = 0
        const val REQUEST_BLUETOOTH_SETUP = 106
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guidance)
        subscribeOnResume = false
        bindNavigationViews(
            findViewById<LinearLayout>(R.id.navigationDots),
            findViewById<ImageView>(R.id.rightArrow),
            findViewById<ImageView>(R.id.leftArrow)
        )
        setGuidanceLayoutIds(intArrayOf(R.layout.guidance_page_1, R.layout.guidance_page_2))
        rightArrow.setOnClickListener(GuidanceNextClickListener(this))
        leftArrow.setOnClickListener(GuidancePreviousClickListener(this))
        findViewById<Button>(R.id.btnGuidanceSetup).setOnClickListener(GuidanceSetupDialogListener(this))
        val pager = findViewCached(R.id.guidanceViewPager) as ViewPager
        pager.adapter = GuidePagerAdapter { _, _ -> }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateNavigationDots(position)
        })
        pager.currentItem = START_INDEX
        // The page listener covers only later changes, so the dots for START_INDEX are marked
        // here.
        updateNavigationDots(START_INDEX)
        // The callback is registered with this activity as its owner, so it is removed when the
        // activity is destroyed. While it is enabled, it handles back presses in place of the
        // default finish.
        onBackPressedDispatcher.addCallback(this, GuidanceBackCallback(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the device picker, the first run goes on as after "Later".
        if (requestCode == REQUEST_BLUETOOTH_SETUP) {
            // This runs for any resultCode, whether a device was chosen or the picker was left
            // without one.
            GuidanceNextAction(this).invoke()
        }
    }
}
