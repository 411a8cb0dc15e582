/*
 * Shows a two-page guide for one QR kind and lets the user finish only on the last page. onCreate
 * reads the kind from the intent and picks its picture and texts. It binds the dots and arrows
 * inherited from GuidePagerActivity, then gives the pager an adapter whose binder fills each page.
 * A page listener keeps the dots and the Done button in step with the pager. The companion
 * functions let other screens ask, by kind, whether the guide was finished and which input screen
 * follows.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.base.activity.GuidePagerActivity
import app.dialog.AppPreferences
import app.print.qrcode.ContentType
import app.qr.help.GuidanceDoneClickListener
import app.qr.help.NextGuidanceClickListener
import app.qr.help.PreviousGuidanceClickListener
import com.elsadex.weldevikLinkWide.R

/**
 * First-use guidance of one QR kind (extra "qrPrintType", a ContentType): the kind's picture, then
 * its description. Done records the kind's guidance as completed and returns RESULT_OK with the
 * launching intent, so the caller goes on to the kind's input screen.
 */
class QRCodeGuidanceActivity : GuidePagerActivity() {

    @JvmField
    var qrPrintType: ContentType = ContentType.URL_PRINT

    /**
     * Stores views that findViewCached has found, so each found id is looked up only once; ids
     * that are not found are never stored.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        /** Keys GuidanceDoneClickListener writes, by ContentType ordinal. */
        private val completedKeys = arrayOf(
            "isQrUrlInputGuidanceCompleted", "isQrSoundChekiGuidanceCompleted",
            "isQrMapPrintGuidanceCompleted", "isQrTextPrintGuidanceCompleted"
        )

        /** Whether the guidance of this QR kind was finished with Done. */
        @JvmStatic
        fun isCompleted(type: ContentType): Boolean =
            AppPreferences.getInstance().preferences.getBoolean(completedKeys[type.ordinal], false)

        /** The input screen of each QR kind. */
        @JvmStatic
        fun inputActivity(type: ContentType): Class<*> = when (type) {
            // The when has no else, so it must name every ContentType. A new kind needs a branch
            // here and in onCreate's when, and completedKeys needs a key at that kind's ordinal.
            ContentType.URL_PRINT -> QRURLInputActivity::class.java
            ContentType.SOUND_CHEKI -> QRSoundRecordActivity::class.java
            ContentType.MAP_PRINT -> QRGoogleMapActivity::class.java
            ContentType.TEXT_PRINT -> QRTextInputActivity::class.java
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_guidance)
        // A missing extra, or one that is not a ContentType, falls back to URL_PRINT, so the URL
        // picture and texts are shown.
        qrPrintType = intent.getSerializableExtra("qrPrintType") as? ContentType ?: ContentType.URL_PRINT
        // These are the picture, title and description resource ids of the kind; the title also
        // becomes the action bar text.
        val (image, title, description) = when (qrPrintType) {
            ContentType.URL_PRINT -> Triple(R.drawable.img_qrcode_01, R.string.qr_url_help_title, R.string.qr_url_help_description)
            ContentType.SOUND_CHEKI -> Triple(R.drawable.img_qrcode_04, R.string.qr_recording_help_title, R.string.qr_recording_help_description)
            ContentType.MAP_PRINT -> Triple(R.drawable.img_qrcode_02, R.string.qr_map_print_help_title, R.string.qr_map_print_help_description)
            ContentType.TEXT_PRINT -> Triple(R.drawable.img_qrcode_05, R.string.qr_text_print_help_title, R.string.qr_text_print_help_description)
        }
        setActionBarTitle(getString(title))

        // The dots and both arrows are handed to the base class here, ahead of
        // updateNavigationDots and the arrow listeners below.
        bindNavigationViews(
            findViewCached(R.id.navigationDots) as LinearLayout,
            findViewCached(R.id.rightArrow) as ImageView,
            findViewCached(R.id.leftArrow) as ImageView
        )
        // Two entries with the same layout give two pages, and the binder below tells them apart
        // only by position.
        setGuidanceLayoutIds(intArrayOf(R.layout.item_qr_guidance_page, R.layout.item_qr_guidance_page))
        val pager = findViewCached(R.id.guidanceViewPager) as ViewPager
        pager.adapter = GuidePagerAdapter { page, position ->
            val picture = page.findViewById<ImageView>(R.id.qrGuidanceImage)
            // Page 0 shows the picture above the title, and page 1 hides the picture and shows the
            // description. For example, SOUND_CHEKI shows img_qrcode_04 with
            // qr_recording_help_title on page 0.
            if (position == 0) picture.setImageResource(image) else picture.visibility = View.GONE
            page.findViewById<TextView>(R.id.qrGuidanceText).setText(if (position == 0) title else description)
        }
        // The !! throws during onCreate if the layout has no btnUnderstood.
        val done = findViewCached(R.id.btnUnderstood)!!
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateNavigationDots(position)
                // Done is enabled only on the last page. When guidanceCount is 2, it turns on at
                // position 1 and turns off again on going back to page 0.
                done.isEnabled = position == guidanceCount - 1
            }
        })
        updateNavigationDots(0)
        // The listener reacts only to page changes, so the starting state for page 0 is set here
        // by hand.
        done.isEnabled = false
        rightArrow.setOnClickListener(NextGuidanceClickListener(this))
        leftArrow.setOnClickListener(PreviousGuidanceClickListener(this))
        done.setOnClickListener(GuidanceDoneClickListener(this))
    }

    /**
     * Returns the stored view if there is one. Otherwise it looks the id up and stores the view
     * only when found, so a missing id is searched again on every call and yields null.
     */
    override fun findViewCached(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
}
