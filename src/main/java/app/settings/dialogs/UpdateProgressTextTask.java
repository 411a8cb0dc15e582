/*
 * Rewrites the firmware progress text. It builds the upgrading message, a newline, a newline and a
 * space, then a status label, a space, the percentage and the localized percent suffix. The backup
 * flag picks the label: the backup-in-progress string when true and the sending string when false.
 */
package app.settings.dialogs;

import android.app.Activity;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.SettingsActivity;

import app.util.StringConcat;

public final class UpdateProgressTextTask implements Runnable {
    public final boolean backup;
    public final TextView progressText;
    public final String upgradingMessage;
    public final SettingsActivity activity;
    /**
     * Appended as a plain int, with no padding or clamping.
     */
    public final int percentage;

    public UpdateProgressTextTask(boolean backup, TextView progressText, String upgradingMessage, SettingsActivity activity, int percentage) {
        this.backup = backup;
        this.progressText = progressText;
        this.upgradingMessage = upgradingMessage;
        this.activity = activity;
        this.percentage = percentage;
    }

    @Override
    public final void run() {
        boolean backup = this.backup;
        TextView progressText = this.progressText;
        String upgradingMessage = this.upgradingMessage;
        Activity activity = this.activity;
        int percentage = this.percentage;
        // Example: with the message "Updating", a percentage of 42 and a suffix of "%", the text
        // is "Updating", two newlines, then " " followed by the label, " 42%". The line after the
        // blank one therefore starts with a space.
        if (backup) {
            progressText.setText(StringConcat.builderOf(upgradingMessage, "\n\n ").append(activity.getString(R.string.backup_in_progress)).append(' ').append(percentage)
                    .append(activity.getString(R.string.percentage)).toString());
        } else {
            progressText.setText(StringConcat.builderOf(upgradingMessage, "\n\n ").append(activity.getString(R.string.sending)).append(' ').append(percentage)
                    .append(activity.getString(R.string.percentage)).toString());
        }
    }
}
