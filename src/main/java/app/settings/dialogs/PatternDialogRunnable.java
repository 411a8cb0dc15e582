/*
 * Shows the power-on light dialog: a list of the given option labels with OK and Cancel, with the
 * entry at the current color's sort index preselected. A PowerButtonLightPatternAction for the
 * same activity handles the choice.
 */
package app.settings.dialogs;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.SettingsActivity;

import app.dialog.DialogHelper;

public final class PatternDialogRunnable implements Runnable {
    public final SettingsActivity activity;
    public final String[] options;
    public final SettingsActivity.LedColor currentPattern;

    public PatternDialogRunnable(SettingsActivity settingsActivity, String[] options, SettingsActivity.LedColor ledColor) {
        this.activity = settingsActivity;
        this.options = options;
        this.currentPattern = ledColor;
    }

    @Override
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        String[] options = this.options;
        // The preselected row is ledColor.getSortIndex(), so the options array must be ordered by
        // that index; for example, a color with sort index 2 preselects the third label.
        SettingsActivity.LedColor ledColor = this.currentPattern;
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        String string = settingsActivity.getString(R.string.settings_power_on_light_title);
        String string2 = settingsActivity.getString(R.string.settings_power_on_light_content);
        String string3 = settingsActivity.getString(R.string.dialog_action_ok);
        String string4 = settingsActivity.getString(R.string.dialog_action_cancel);
        // Mask 768 leaves the last two flags at their defaults.
        dialogHelper.createOptionDialog(settingsActivity, string, string2, options, string3, string4, new PowerButtonLightPatternAction(settingsActivity), ledColor.getSortIndex(), false, false).show();
    }
}
