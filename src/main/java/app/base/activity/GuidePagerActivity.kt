/*
 * Base activity for swipeable guide pages. Subclasses call setGuidanceLayoutIds and
 * bindNavigationViews before onStart: onStart throws when no pages are set, and the lateinit views
 * stay unset otherwise. GuidePagerAdapter inflates one layout per page from guidanceLayouts and
 * hands each view to a caller callback. updateNavigationDots redraws the dot row and arrows for a
 * chosen page.
 */
package app.base.activity

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.elsadex.weldevikLinkWide.R
import app.util.CrashReportHelper

open class GuidePagerActivity : BaseActivity() {
    var guidanceCount: Int = 0
    lateinit var guidanceLayouts: IntArray
    lateinit var navigationDots: LinearLayout
    lateinit var rightArrow: ImageView
    lateinit var leftArrow: ImageView

    inner class GuidePagerAdapter(val onInstantiateView: (View, Int) -> Unit) : PagerAdapter() {
        var inflater: LayoutInflater? = null

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount() = guidanceCount

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Looks up the inflater by service name on every page creation.
            inflater = getSystemService("layout_inflater") as LayoutInflater
            val view = inflater!!.inflate(guidanceLayouts[position], container, false)
            onInstantiateView(view, position)
            container.addView(view)
            return view
        }

        /**
         * The identity check works because instantiateItem returns the view itself as the page
         * key.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj
    }

    /**
     * Rebuilds every dot each call. For example, count 3 with index 2 shows both arrows and then
     * hides the right one. With count 1 and index 0, only the left one is hidden.
     */
    fun updateNavigationDots(selectedIndex: Int) {
        navigationDots.removeAllViews()
        for (i in 0 until guidanceCount) {
            val dot = TextView(this)
            dot.setPadding(CrashReportHelper.applyDimension(1, 4.0f).toInt(), 0, CrashReportHelper.applyDimension(1, 4.0f).toInt(), 0)
            // Unit 2 is scaled pixels, so each bullet is 32sp.
            dot.setTextSize(2, 32.0f)
            dot.text = Html.fromHtml("&#8226;", 0)
            if (i == selectedIndex) {
                dot.setTextColor(getColor(R.color.purple))
            } else {
                dot.setTextColor(getColor(R.color.colorLowPurple))
            }
            navigationDots.addView(dot)
        }
        rightArrow.show()
        leftArrow.show()
        if (selectedIndex == 0) {
            leftArrow.hideWithGone()
        } else if (selectedIndex == guidanceCount - 1) {
            rightArrow.hideWithGone()
        }
    }

    fun setGuidanceLayoutIds(guidanceLayoutIdArray: IntArray) {
        // The count comes from the array size, so the adapter count and the layout lookups stay in
        // step.
        guidanceCount = guidanceLayoutIdArray.size
        guidanceLayouts = guidanceLayoutIdArray
    }

    fun bindNavigationViews(dotsContainer: LinearLayout, rightArrow: ImageView, leftArrow: ImageView) {
        this.navigationDots = dotsContainer
        this.rightArrow = rightArrow
        this.leftArrow = leftArrow
    }

    override fun onStart() {
        super.onStart()
        if (guidanceCount == 0) throw Exception("Zero Guide pages initialized. Please set the a Non-zero count for the number of guide pages")
    }
}
