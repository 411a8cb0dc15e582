/*
 * Click handler that moves the guidance ViewPager forward one page with a smooth scroll.
 */
package app.card.print;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.greetingprint.GreetingPrintGuidanceActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NextPageListener implements View.OnClickListener {
    public final GreetingPrintGuidanceActivity activity;

    public NextPageListener(GreetingPrintGuidanceActivity greetingPrintGuidanceActivity) {
        this.activity = greetingPrintGuidanceActivity;
    }

    @Override
    public final void onClick(View view) {
        GreetingPrintGuidanceActivity greetingPrintGuidanceActivity = this.activity;
        int position = GreetingPrintGuidanceActivity.defaultPosition;
        // The target is the current item plus one; ViewPager clamps an index past the last page to
        // the last page, so a click there leaves the page unchanged.
        Intrinsics.checkNotNullParameter(greetingPrintGuidanceActivity, "this$0");
        ((ViewPager) greetingPrintGuidanceActivity.findViewCached(R.id.guidanceViewPager)).setCurrentItem(((ViewPager) greetingPrintGuidanceActivity.findViewCached(R.id.guidanceViewPager)).getCurrentItem() + 1, true);
    }
}
