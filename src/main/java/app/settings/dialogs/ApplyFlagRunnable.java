/*
 * Holds an activity and a flag, and when run passes both to
 * SettingsActivity.setDefaultSleepSetting, so the change can be posted to a handler or thread
 * instead of applied at once.
 */
package app.settings.dialogs;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class ApplyFlagRunnable implements Runnable {
    public final SettingsActivity activity;
    public final boolean enabled;

    public ApplyFlagRunnable(SettingsActivity settingsActivity, boolean enabled) {
        this.activity = settingsActivity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        boolean enabled = this.enabled;
        SettingsActivity.setDefaultSleepSetting(settingsActivity, enabled);
    }
}
