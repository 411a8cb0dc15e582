/*
 * Keeps the understood button in step with the agreement checkbox. Each change enables or disables
 * the button and swaps its background and opacity to match the checked state.
 */
package app.splash.listeners;

import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.splash.TermsAndConditionActivity;

public final class TermsCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final TermsAndConditionActivity activity;


    public TermsCheckChangeListener(TermsAndConditionActivity termsAndConditionActivity) {
        activity = termsAndConditionActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        TermsAndConditionActivity this$0 = activity;
        // Enabling runs for both states before the styling branch, so the button's clickability
        // always follows the checkbox.
        int i = TermsAndConditionActivity.noAnimation;


        ((RelativeLayout) this$0.findViewCached(R.id.btnUnderstood)).setEnabled(checked);

        // Unchecked gives the disabled background at half opacity so the button looks inactive.
        // Checked restores the dark filled background at full opacity.
        if (!checked) {
            ((RelativeLayout) this$0.findViewCached(R.id.btnUnderstood)).setBackgroundResource(R.drawable.drawable_rounded_box_disable);
            ((RelativeLayout) this$0.findViewCached(R.id.btnUnderstood)).setAlpha(0.5f);
        } else {
            ((RelativeLayout) this$0.findViewCached(R.id.btnUnderstood)).setBackgroundResource(R.drawable.drawable_rounded_box_fill_dark);
            ((RelativeLayout) this$0.findViewCached(R.id.btnUnderstood)).setAlpha(1.0f);
        }
    }
}
