/*
 * Click handler that hides the first-use guide on the top screen and then, if the activity allows
 * clicks, requests storage permission with GuideCompletion as the follow-up.
 */
package app.topscreen.actions;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FirstGuideDismissListener implements View.OnClickListener {
    public final TopScreenActivity topScreen;

    public FirstGuideDismissListener(TopScreenActivity topScreen) {
        this.topScreen = topScreen;
    }

    @Override
    public final void onClick(View view) {
        TopScreenActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        ConstraintLayout firstGuideLayout = (ConstraintLayout) topScreen.findViewCached(R.id.firstGuideLayout);
        Intrinsics.checkNotNullExpressionValue(firstGuideLayout, "firstGuideLayout");
        // The guide is hidden before the allowClick check, so even a refused tap still closes it.
        topScreen.hideWithGone(firstGuideLayout);
        if (topScreen.allowClick()) {
            // GuideCompletion is built with the same activity, so the follow-up step acts on this
            // screen.
            topScreen.requestStoragePermission(101, new GuideCompletion(topScreen));
        }
    }
}
