/*
 * Builds a two-page guidance pager. onCreate first hands the dots and both arrows to
 * bindNavigationViews and registers the page layouts with setGuidanceLayoutIds. It then attaches a
 * GuidePagerAdapter driven by GuidancePageBinder and sets the dots to page 0. Page changes, arrow
 * taps and the understood button are each handled by a listener object given this activity.
 * findViewCached memoizes findViewById results in viewCache, storing only non-null views.
 */
package com.elsadex.instaxwide.ui.greetingprint

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import app.base.activity.GuidePagerActivity
import app.card.print.GuidanceDoneListener
import app.card.print.GuidancePageBinder
import app.card.print.GuidancePageListener
import app.card.print.NextPageListener
import app.card.print.PreviousPageListener
import com.elsadex.weldevikLinkWide.R

/**
 * GreetingPrintGuidanceActivity shows the greeting print guidance pages.
 */
class GreetingPrintGuidanceActivity : GuidePagerActivity() {

    companion object {
        const val defaultPosition = 0
    }

    /**
     * Two entries, one per page, the same count as pageTexts and pageLayoutIds.
     */
    val pageImages = intArrayOf(
        2131231268,
        2131231269
    )

    val pageTexts = intArrayOf(
        R.string.greeting_guidance_text1,
        R.string.greeting_guidance_text2
    )

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_greeting_print_guidance)

        // Set title
        val title = getString(R.string.greeting_print_title)
        setActionBarTitle(title)

        // Bind navigation views
        val navDots = findViewCached(R.id.navigationDots) as LinearLayout
        val rightNavArrow = findViewCached(R.id.rightArrow) as ImageView
        val leftNavArrow = findViewCached(R.id.leftArrow) as ImageView
        bindNavigationViews(navDots, rightNavArrow, leftNavArrow)

        // Page layouts
        val pageLayoutIds = intArrayOf(R.layout.greeting_guidance_item, R.layout.greeting_guidance_item)
        // Both pages reuse one item layout; its two entries line up with the two texts and images.
        setGuidanceLayoutIds(pageLayoutIds)

        val viewPager = findViewCached(R.id.guidanceViewPager) as ViewPager
        val pagerAdapter = GuidePagerAdapter(GuidancePageBinder(this))
        viewPager.adapter = pagerAdapter

        // Runs after the adapter is attached and marks the first page in the dots bound above.
        updateNavigationDots(defaultPosition)

        viewPager.addOnPageChangeListener(GuidancePageListener(this))

        val rightArrowEl = findViewCached(R.id.rightArrow) as ImageView
        rightArrowEl.setOnClickListener(NextPageListener(this))

        val leftArrowEl = findViewCached(R.id.leftArrow) as ImageView
        leftArrowEl.setOnClickListener(PreviousPageListener(this))

        val understoodBtn = findViewCached(R.id.btnUnderstood) as RelativeLayout
        // Starts disabled, so its click listener does not fire until the view is enabled again.
        understoodBtn.isEnabled = false
        understoodBtn.setOnClickListener(GuidanceDoneListener(this))
    }

    override fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
