/*
 * Replaces one dialog with a waiting dialog and lets the screen turn off again;
 * UpgradeStatusHandler posts it to run when the firmware countdown ends.
 */
package app.settings.dialogs;

import android.app.Dialog;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class DismissAndShowWaitingRunnable implements Runnable {
    public final Dialog dialog;
    public final Dialog waitingDialog;
    public final SettingsActivity activity;

    @Override
    public final void run() {
        Dialog dialog = this.dialog;
        Dialog waitingDialog = this.waitingDialog;
        SettingsActivity activity = this.activity;
        dialog.dismiss();
        waitingDialog.show();
        // 128 is the window's keep-screen-on flag; clearing it lets the display sleep during the
        // wait.
        activity.getWindow().clearFlags(128);
    }

    public DismissAndShowWaitingRunnable(Dialog dialog, Dialog waitingDialog, SettingsActivity settingsActivity) {
        this.dialog = dialog;
        this.waitingDialog = waitingDialog;
        this.activity = settingsActivity;
    }
}
