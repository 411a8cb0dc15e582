/*
 * Moves the Zenvavel guidance ViewPager back one page with a smooth scroll, reading the current
 * page from the same pager found through the activity's view cache.
 */
package app.zenvavel.guidance;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity;

public final class ZenvavelPreviousPageListener implements View.OnClickListener {
    public final ZenvavelGuidanceActivity this$0;

    public ZenvavelPreviousPageListener(ZenvavelGuidanceActivity activity) {
        this.this$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // On the first page the index becomes -1, which ViewPager clamps to 0, so the pager stays
        // put instead of failing.
        ZenvavelGuidanceActivity activity = this.this$0;
        ((ViewPager) activity.findCachedViewById(R.id.guidanceViewPager))
                .setCurrentItem(((ViewPager) activity.findCachedViewById(R.id.guidanceViewPager)).getCurrentItem() - 1, true);
    }
}
