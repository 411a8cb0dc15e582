/*
 * Runs a four-page guide on top of GuidePagerActivity and plays a small animation on the page the
 * user lands on. The adapter callback stores each page view by index in pageViews, so
 * onPageSelected can find that page's child views. A lastPosition kept in the listener lets the
 * code stop page 2's animations when the user goes back from page 2 to page 1. The Understood
 * button is enabled once the last page is selected, and its click goes to TermsOfUseListener.
 */
package com.elsadex.instaxwide.ui.zenvavel.guidance

import android.animation.ObjectAnimator
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.base.activity.GuidePagerActivity
import app.zenvavel.guidance.ZenvavelNextPageListener
import app.zenvavel.guidance.ZenvavelPreviousPageListener
import app.zenvavel.guidance.ScaleResetRunnable
import app.zenvavel.guidance.ShowFadeViewRunnable
import app.zenvavel.guidance.TermsOfUseListener
import com.elsadex.weldevikLinkWide.R
import android.widget.Button
import android.widget.LinearLayout

private val ZenvavelGuidanceActivity.btnUnderstood: Button get() = findViewById(R.id.btnUnderstood)
private val ZenvavelGuidanceActivity.guidanceViewPager: ViewPager get() = findViewById(R.id.guidanceViewPager)

class ZenvavelGuidanceActivity : GuidePagerActivity() {

    // Filled by the adapter callback; a later report for the same index replaces the earlier view,
    // and a lookup returns null for a page not yet reported.
    private val pageViews: HashMap<Int, View> = HashMap()
    // Used as the duration of both horizontal scroll animations on page 3.
    private val scrollDurationMs: Long = 7000

    companion object {
        private const val defaultPage = 0
    }

    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zenvavel_guidance)

        setActionBarTitle(getString(R.string.top_screen_zenvavel_print_btn))
        btnUnderstood.isEnabled = false
        val navigationDots = findViewById<LinearLayout>(R.id.navigationDots)
        val navRightArrow = findViewById<ImageView>(R.id.rightArrow)
        val navLeftArrow = findViewById<ImageView>(R.id.leftArrow)
        bindNavigationViews(navigationDots, navRightArrow, navLeftArrow)

        // The array order sets page indexes 0 to 3; the cases 1, 2 and 3 in onPageSelected below
        // depend on this order.
        setGuidanceLayoutIds(
            intArrayOf(
                R.layout.layout_guidance_find,
                R.layout.layout_guidance_crop,
                R.layout.layout_guidance_shoot,
                R.layout.layout_guidance_start
            )
        )

        guidanceViewPager.adapter = GuidePagerAdapter { pageView, index ->
            pageViews[index] = pageView
        }
        // No selection callback comes for the first page, so the dots are drawn here.
        updateNavigationDots(defaultPage)

        guidanceViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Holds the page selected before the current change; it starts at page 0.
            private var lastPosition = defaultPage

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                updateNavigationDots(position)
                if (position == guidanceCount - 1) {
                    btnUnderstood.isEnabled = true
                    btnUnderstood.setBackgroundResource(R.drawable.drawable_rounded_box_guidance)
                    btnUnderstood.alpha = 1f
                }
                // This runs only for the step from page 2 back to 1 and acts on the old page's
                // views; going from 2 to 3 leaves them untouched.
                if (lastPosition == 2 && position == 1) {
                    val view = pageViews[lastPosition]
                    val animTextFade = view?.findViewById<ImageView>(R.id.imageViewAnimTxt)
                    val blackFade = view?.findViewById<ImageView>(R.id.imageViewBlackFade)
                    animTextFade?.clearAnimation()
                    blackFade?.clearAnimation()
                    blackFade?.hide()
                }
                // This must be updated before the next change, or the 2-to-1 check would compare
                // against a stale page.
                lastPosition = position
                val view = pageViews[position]
                when (position) {
                    // animate() starts on its own without a start() call: after a 1 s delay the
                    // text scales to 1.15 over 250 ms, then ScaleResetRunnable runs.
                    1 -> if (view != null) {
                        val animText = view.findViewById<ImageView>(R.id.imageViewAnimText)
                        animText.animate()
                            .setStartDelay(1000)
                            .scaleX(1.15F)
                            .scaleY(1.15F)
                            .setDuration(250)
                            .withEndAction(ScaleResetRunnable(animText))
                    }
                    2 -> if (view != null) {
                        val animTextFade = view.findViewById<ImageView>(R.id.imageViewAnimTxt)
                        val blackFade = view.findViewById<ImageView>(R.id.imageViewBlackFade)
                        // The fade view's alpha and the text's y are reset before each run, so
                        // re-entering the page replays the animation from the same state.
                        blackFade.alpha = 0F
                        animTextFade.y = 0F
                        // The text moves up by a quarter of its height, so a 200 px image moves 50
                        // px, and then ShowFadeViewRunnable gets the fade view.
                        animTextFade.animate()
                            .setStartDelay(500)
                            .translationY(-animTextFade.measuredHeight / 4F)
                            .setDuration(500)
                            .withEndAction(
                                ShowFadeViewRunnable(this@ZenvavelGuidanceActivity, blackFade)
                            )
                    }
                    3 -> if (view != null) {
                        val scrollViewTop = view.findViewById<HorizontalScrollView>(R.id.scrollViewTop)
                        val displaySize = Point()
                        windowManager.defaultDisplay.getSize(displaySize)
                        // The furthest scroll is the content width minus the screen width; for
                        // example, content 2000 and screen 1080 give 920. With no child, the
                        // view's own width plus 100 is used instead.
                        val maxScrollX = if (scrollViewTop.childCount > 0) scrollViewTop.getChildAt(0)
                            .measuredWidth - displaySize.x else scrollViewTop.measuredWidth + 100

                        // The view jumps to the far end, and the animator below brings scrollX
                        // back to 0 over seven seconds.
                        scrollViewTop.scrollTo(maxScrollX, 0)

                        // ObjectAnimator drives the "scrollX" property through setScrollX on the
                        // view.
                        val topAnimator = ObjectAnimator.ofInt(scrollViewTop, "scrollX", 0)
                        topAnimator.duration = scrollDurationMs
                        topAnimator.interpolator = AccelerateDecelerateInterpolator()
                        topAnimator.start()

                        val scrollViewBottom = view.findViewById<HorizontalScrollView>(R.id.scrollViewBottom)
                        val lMaxScrollX = if (scrollViewBottom.childCount > 0) scrollViewBottom.getChildAt(0)
                            .measuredWidth - displaySize.x else scrollViewBottom.measuredWidth + 200

                        // The bottom row runs the other way, from 0 out to its own furthest
                        // scroll, so the two rows move in opposite directions.
                        scrollViewBottom.scrollTo(0, 0)

                        val bottomAnimator = ObjectAnimator.ofInt(scrollViewBottom, "scrollX", lMaxScrollX)
                        bottomAnimator.duration = scrollDurationMs
                        bottomAnimator.interpolator = AccelerateDecelerateInterpolator()
                        bottomAnimator.start()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        rightArrow.setOnClickListener(
            ZenvavelNextPageListener(
                this
            )
        )
        leftArrow.setOnClickListener(
            ZenvavelPreviousPageListener(
                this
            )
        )
        // The click goes to TermsOfUseListener, but the button only accepts it once the last page
        // has been selected.
        btnUnderstood.setOnClickListener(
            TermsOfUseListener(
                this
            )
        )
    }

}
