/*
 * Click handler that moves the guidance ViewPager back one page with a smooth scroll.
 */
package app.card.print;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.greetingprint.GreetingPrintGuidanceActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PreviousPageListener implements View.OnClickListener {
    public final GreetingPrintGuidanceActivity activity;

    public PreviousPageListener(GreetingPrintGuidanceActivity greetingPrintGuidanceActivity) {
        this.activity = greetingPrintGuidanceActivity;
    }

    @Override
    public final void onClick(View view) {
        GreetingPrintGuidanceActivity greetingPrintGuidanceActivity = this.activity;
        int position = GreetingPrintGuidanceActivity.defaultPosition;
        // The target is the current item minus one; ViewPager clamps a negative index to zero, so
        // a click on the first page leaves it there.
        Intrinsics.checkNotNullParameter(greetingPrintGuidanceActivity, "this$0");
        ((ViewPager) greetingPrintGuidanceActivity.findViewCached(R.id.guidanceViewPager)).setCurrentItem(((ViewPager) greetingPrintGuidanceActivity.findViewCached(R.id.guidanceViewPager)).getCurrentItem() - 1, true);
    }
}
