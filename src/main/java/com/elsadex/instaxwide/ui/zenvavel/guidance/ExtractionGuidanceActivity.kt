/*
 * Runs a two-page guide in a ViewPager, with a row of dots and two arrows showing where the user
 * is. The Understood button starts disabled and is turned on only when the last page is selected.
 * Each page change rebuilds the dots and the arrow visibility through updateNavigationDots. The
 * adapter inflates a page from pageLayouts when the pager asks for it and drops it when asked to.
 * Arrow and button clicks go to listener objects that are given this activity.
 */
package com.elsadex.instaxwide.ui.zenvavel.guidance

import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.sticker.ZenvavelBaseActivity
import app.zenvavel.guidance.GuidanceFinishListener
import app.zenvavel.guidance.GuidanceNextPageListener
import app.zenvavel.guidance.GuidancePreviousPageListener
import com.elsadex.weldevikLinkWide.R
import android.widget.Button
import android.widget.ImageView

/**
 * These properties run findViewById on every access and cache nothing.
 */
private val ExtractionGuidanceActivity.btnUnderstood: Button get() = findViewById(R.id.btnUnderstood)
private val ExtractionGuidanceActivity.guidanceViewPager: ViewPager get() = findViewById(R.id.guidanceViewPager)
private val ExtractionGuidanceActivity.rightArrow: ImageView get() = findViewById(R.id.rightArrow)
private val ExtractionGuidanceActivity.leftArrow: ImageView get() = findViewById(R.id.leftArrow)

class ExtractionGuidanceActivity : ZenvavelBaseActivity() {

    // The order of this array sets the page order, and its size drives the page count, the number
    // of dots and the last-page check.
    private val pageLayouts = intArrayOf(
        R.layout.extraction_guidance_1,
        R.layout.extraction_guidance_2
    )

    companion object {
        private const val defaultPage = 0
    }

    // Looks the id up again on each call, just as findViewById does.
    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extraction_guidance)

        setActionBarTitle(getString(R.string.zenvavel_extract_user_guide_title))
        // It is re-enabled only in onPageSelected for the last page, and nothing in this file
        // disables it again after that.
        btnUnderstood.isEnabled = false

        guidanceViewPager.adapter = GuidancePagerAdapter()
        // The listener is added after this call and gets no callback for the starting page, so the
        // dots and arrows for page 0 are set here.
        updateNavigationDots(defaultPage)

        guidanceViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                updateNavigationDots(position)
                // With two layouts the last index is 1, so selecting the second page turns the
                // button on.
                if (position == pageLayouts.size - 1) {
                    btnUnderstood.isEnabled = true
                    btnUnderstood.setBackgroundResource(R.drawable.drawable_rounded_box_guidance)
                    btnUnderstood.alpha = 1f
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        rightArrow.setOnClickListener(
            GuidanceNextPageListener(
                this
            )
        )
        leftArrow.setOnClickListener(
            GuidancePreviousPageListener(
                this
            )
        )
        btnUnderstood.setOnClickListener(
            GuidanceFinishListener(
                this
            )
        )
    }

    // It is an inner class so that it can read pageLayouts and call getSystemService on the
    // activity.
    inner class GuidancePagerAdapter : PagerAdapter() {
        private var inflater: LayoutInflater? = null

        override fun getCount(): Int {
            return pageLayouts.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The view is inflated with attachToRoot false and then added by hand, so the same
            // view can be returned as the page key.
            val view: View = inflater!!.inflate(pageLayouts[position], container, false)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    // Clears and rebuilds every dot on each call instead of recolouring the existing ones.
    fun updateNavigationDots(page: Int) {
        val dotLayout = findViewById<LinearLayout>(R.id.navigationDots)
        dotLayout.removeAllViews()
        for (i in pageLayouts.indices) {
            val textView = TextView(this)
            textView.apply {
                // The 4dp side padding is converted to pixels with the system display metrics.
                setPadding(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt(),
                    0,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt(),
                    0
                )
                textSize = 32f
                // Each dot is a bullet character at text size 32.
                text = Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY)
                if (i == page) {
                    setTextColor(getColor(R.color.purple))
                } else {
                    setTextColor(getColor(R.color.colorLowPurple))
                }
            }
            dotLayout.addView(textView)
        }

        // Both arrows are shown first, then the one at an end is hidden: page 0 hides the left
        // arrow and the last page hides the right one.
        rightArrow.show()
        leftArrow.show()
        if (page == 0) {
            leftArrow.hideWithGone()
        } else if (page == pageLayouts.size - 1) {
            rightArrow.hideWithGone()
        }
    }
}
