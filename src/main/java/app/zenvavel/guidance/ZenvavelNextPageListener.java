/*
 * Moves the Zenvavel guidance ViewPager forward one page with a smooth scroll, reading the current
 * page from the same pager found through the activity's view cache.
 */
package app.zenvavel.guidance;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity;

public final class ZenvavelNextPageListener implements View.OnClickListener {
    public final ZenvavelGuidanceActivity this$0;

    public ZenvavelNextPageListener(ZenvavelGuidanceActivity activity) {
        this.this$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // On the last page the index goes one past the end and ViewPager clamps it: with 4 pages
        // and current 3, the request for 4 stays at 3.
        ZenvavelGuidanceActivity activity = this.this$0;
        ((ViewPager) activity.findCachedViewById(R.id.guidanceViewPager))
                .setCurrentItem(((ViewPager) activity.findCachedViewById(R.id.guidanceViewPager)).getCurrentItem() + 1, true);
    }
}
