/*
 * Handles a lost printer connection on the settings screen. It clears the activity's
 * current-dialog reference, dismisses the given dialog, shows the CONNECTION_LOSE error with null
 * extras and stops keeping the screen on.
 */
package app.settings.dialogs;

import android.app.Dialog;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

import app.base.activity.BaseActivity;
import app.bluetooth.Status;

public final class ConnectionLostTask implements Runnable {
    public final SettingsActivity activity;
    public final Dialog dialog;

    public ConnectionLostTask(SettingsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        SettingsActivity activity = this.activity;
        Dialog dialog = this.dialog;
        activity.setCurrentDialog(null);
        dialog.dismiss();
        activity.showConnectionError(Status.CONNECTION_LOSE, null, null);
        // 128: WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        activity.getWindow().clearFlags(128);
    }
}
