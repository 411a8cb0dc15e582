/*
 * Confirms the password on the set-password screen. When the input holds at least 4 characters, it
 * stores that text as the password, marks the terms as accepted and first run as done, opens the
 * guidance screen and finishes this one. Shorter input does nothing.
 */
package app.splash.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.splash.SetPasswordActivity;
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity;

import app.dialog.AppPreferences;

public final class PasswordConfirmClickListener implements View.OnClickListener {
    public final SetPasswordActivity activity;


    public PasswordConfirmClickListener(SetPasswordActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        SetPasswordActivity this$0 = activity;
        int i = SetPasswordActivity.noAnimation;

        // For example, "123" has length 3 and is ignored without any message, while "1234" passes.
        if (((EditText) this$0.getCachedView(R.id.inputTxtPassword)).getText().length() >= 4) {
            AppPreferences companion = AppPreferences.getInstance();
            AppPreferences.getInstance().setPasswordForChina(((EditText) this$0.getCachedView(R.id.inputTxtPassword)).getText().toString());
            AppPreferences.getInstance().setTermsAndConditionAccepted(true);
            // Both flags are saved only here on this path, after a valid password, so leaving
            // earlier keeps first run set.
            AppPreferences.getInstance().setFirstRun(false);

            SetPasswordActivity context = this$0;
            this$0.startActivity(new Intent(context, GuidanceActivity.class));
            this$0.finish();
        }
    }
}
