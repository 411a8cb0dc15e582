/*
 * Click handler that opens the settings screen from the top screen, but only when the activity's
 * allowClick check passes.
 */
package app.topscreen.actions;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.SettingsActivity;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsOpenClickListener implements View.OnClickListener {
    public final TopScreenActivity topScreen;

    public SettingsOpenClickListener(TopScreenActivity topScreen) {
        this.topScreen = topScreen;
    }

    @Override
    public final void onClick(View view) {
        TopScreenActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        // When allowClick refuses, the tap does nothing at all: the guide stays as it is and no
        // screen opens.
        if (topScreen.allowClick()) {
            ConstraintLayout firstGuideLayout = (ConstraintLayout) topScreen.findViewCached(R.id.firstGuideLayout);
            Intrinsics.checkNotNullExpressionValue(firstGuideLayout, "firstGuideLayout");
            // The first-use guide is hidden before navigating, so it is gone when the user comes
            // back.
            topScreen.hideWithGone(firstGuideLayout);
            Intrinsics.checkNotNullParameter(topScreen, "context");
            // An explicit Intent, built with the activity as context, starts SettingsActivity.
            topScreen.startActivity(new Intent(topScreen, SettingsActivity.class));
        }
    }
}
