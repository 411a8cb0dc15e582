/*
 * Reacts to guidance pager page changes. It moves the navigation dots to the selected page, and
 * when the last page is reached it enables the understood button at full opacity with its guidance
 * background.
 */
package app.card.print

import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.greetingprint.GreetingPrintGuidanceActivity

class GuidancePageListener(
    private val activity: GreetingPrintGuidanceActivity
) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) { //Unused function
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //Unused function
    }

    override fun onPageSelected(position: Int) {
        activity.updateNavigationDots(position)
        // guidanceCount - 1 is the last index, so with 4 pages only position 3 unlocks the button.
        // Nothing here locks it again when the user pages back.
        if (position == activity.guidanceCount - 1) {
            (activity.findViewCached(R.id.btnUnderstood) as RelativeLayout).isEnabled = true
            (activity.findViewCached(R.id.btnUnderstood) as RelativeLayout).setBackgroundResource(R.drawable.drawable_rounded_box_guidance)
            (activity.findViewCached(R.id.btnUnderstood) as RelativeLayout).alpha = 1f
        }
    }
}
