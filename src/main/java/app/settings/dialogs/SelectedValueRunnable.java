/*
 * Holds the activity and the chosen LedColor, and when run passes both to
 * SettingsActivity.setPowerOnLightColor, so the change can be posted to a handler or thread
 * instead of applied at the moment of selection.
 */
package app.settings.dialogs;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class SelectedValueRunnable implements Runnable {
    public final SettingsActivity activity;
    public final SettingsActivity.LedColor selectedValue;

    public SelectedValueRunnable(SettingsActivity settingsActivity, SettingsActivity.LedColor ledColor) {
        this.activity = settingsActivity;
        this.selectedValue = ledColor;
    }

    @Override
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        SettingsActivity.LedColor ledColor = this.selectedValue;
        SettingsActivity.setPowerOnLightColor(settingsActivity, ledColor);
    }
}
