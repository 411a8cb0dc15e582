/*
 * Leaves the terms screen based on the saved region. The Chinese version goes to password setup,
 * where first run and terms acceptance are saved; other versions save both flags here and go
 * straight to guidance. Either way this screen is finished.
 */
package app.splash.listeners;

import android.content.Intent;
import android.view.View;

import com.elsadex.instaxwide.ui.splash.SetPasswordActivity;
import com.elsadex.instaxwide.ui.splash.TermsAndConditionActivity;
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity;

import app.dialog.AppPreferences;

public final class TermsContinueClickListener implements View.OnClickListener {
    public final TermsAndConditionActivity activity;


    public TermsContinueClickListener(TermsAndConditionActivity termsAndConditionActivity) {
        activity = termsAndConditionActivity;
    }

    @Override
    public final void onClick(View v) {
        TermsAndConditionActivity this$0 = activity;
        int i = TermsAndConditionActivity.noAnimation;

        AppPreferences companion = AppPreferences.getInstance();

        // On the Chinese path no flags are written here, so first run stays set until a valid
        // password is confirmed.
        if (AppPreferences.getInstance().isChineseVersion()) {
            TermsAndConditionActivity context = this$0;
            this$0.startActivity(new Intent(context, SetPasswordActivity.class));
        } else {
            AppPreferences.getInstance().setFirstRun(false);
            AppPreferences.getInstance().setTermsAndConditionAccepted(true);

            TermsAndConditionActivity context = this$0;
            this$0.startActivity(new Intent(context, GuidanceActivity.class));
        }
        // Finishing for both branches removes the terms screen from the back stack.
        this$0.finish();
    }
}
