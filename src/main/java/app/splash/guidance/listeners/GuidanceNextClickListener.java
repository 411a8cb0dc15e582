/*
 * Moves the guidance pager forward one page on click. It reads the current item from the cached
 * pager view and sets the current item to that index plus one, with smooth scrolling.
 */
package app.splash.guidance.listeners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity;

public final class GuidanceNextClickListener implements View.OnClickListener {
    public final GuidanceActivity activity;


    public GuidanceNextClickListener(GuidanceActivity this$0) {
        activity = this$0;
    }

    @Override
    public final void onClick(View view) {
        // ViewPager clamps a target past the last page, so clicking on the final page leaves the
        // pager where it is.
        GuidanceActivity this$0 = activity;
        int i = GuidanceActivity.START_INDEX;

        ((ViewPager) this$0.findViewCached(R.id.guidanceViewPager)).setCurrentItem(((ViewPager) this$0.findViewCached(R.id.guidanceViewPager)).getCurrentItem() + 1, true);
    }
}
