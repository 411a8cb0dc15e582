/*
 * Moves the extraction guidance ViewPager forward one page with a smooth scroll, reading the
 * current page from the same pager looked up through the activity's view cache.
 */
package app.zenvavel.guidance;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.zenvavel.guidance.ExtractionGuidanceActivity;

public final class GuidanceNextPageListener implements View.OnClickListener {
    public final ExtractionGuidanceActivity this$0;

    public GuidanceNextPageListener(ExtractionGuidanceActivity activity) {
        this.this$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // On the last page the index goes one past the end and ViewPager clamps it: with 3 pages
        // and current 2, the request for 3 stays at 2.
        ExtractionGuidanceActivity activity = this.this$0;
        ((ViewPager) activity.findCachedViewById(R.id.guidanceViewPager))
                .setCurrentItem(((ViewPager) activity.findCachedViewById(R.id.guidanceViewPager)).getCurrentItem() + 1, true);
    }
}
