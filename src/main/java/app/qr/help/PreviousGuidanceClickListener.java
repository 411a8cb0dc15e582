/*
 * Click handler that moves the guidance ViewPager in QRCodeGuidanceActivity back by one page, with
 * a smooth-scroll animation.
 */
package app.qr.help;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.qrcode.QRCodeGuidanceActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PreviousGuidanceClickListener implements View.OnClickListener {
    public final QRCodeGuidanceActivity activity;

    public PreviousGuidanceClickListener(QRCodeGuidanceActivity qRCodeGuidanceActivity) {
        this.activity = qRCodeGuidanceActivity;
    }

    @Override
    public final void onClick(View view) {
        QRCodeGuidanceActivity qRCodeGuidanceActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRCodeGuidanceActivity, "this$0");
        ViewPager viewPager = (ViewPager) qRCodeGuidanceActivity.findViewCached(R.id.guidanceViewPager);
        // The pager is looked up twice through findViewCached. On the first page, index -1 is
        // clamped to 0 by ViewPager, so the click leaves the page unchanged.
        viewPager.setCurrentItem(((ViewPager) qRCodeGuidanceActivity.findViewCached(R.id.guidanceViewPager)).getCurrentItem() - 1, true);
    }
}
