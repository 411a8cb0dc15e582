/*
 * Closes the terms-of-use screen on any click by calling finish on the activity it was built with.
 */
package app.settings.dialogs;

import android.app.Activity;
import android.view.View;

import com.elsadex.instaxwide.ui.settings.SettingsTermsOfUseActivity;

public final class TermsOfUseCloseListener implements View.OnClickListener {
    public final SettingsTermsOfUseActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity2 = this.activity;
        int i = SettingsTermsOfUseActivity.DEFAULT_VALUE;
        activity2.finish();
    }

    public TermsOfUseCloseListener(SettingsTermsOfUseActivity settingsTermsOfUseActivity) {
        this.activity = settingsTermsOfUseActivity;
    }
}
