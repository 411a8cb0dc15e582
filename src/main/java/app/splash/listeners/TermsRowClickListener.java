/*
 * Lets a tap on the terms row toggle the agreement checkbox through performClick. That toggle
 * fires the checkbox's change listener, so the button styling updates just as for a direct tap.
 */
package app.splash.listeners;

import android.view.View;
import android.widget.CheckBox;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.splash.TermsAndConditionActivity;

public final class TermsRowClickListener implements View.OnClickListener {
    public final TermsAndConditionActivity activity;


    public TermsRowClickListener(TermsAndConditionActivity termsAndConditionActivity) {
        activity = termsAndConditionActivity;
    }

    @Override
    public final void onClick(View view) {
        TermsAndConditionActivity this$0 = activity;
        int i = TermsAndConditionActivity.noAnimation;

        ((CheckBox) this$0.findViewCached(R.id.agreeStatusToggle)).performClick();
    }
}
