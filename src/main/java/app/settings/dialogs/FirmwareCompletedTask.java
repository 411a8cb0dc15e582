/*
 * Closes the firmware waiting dialog and replaces it with an alert saying the firmware update
 * finished. The alert has an empty title and one OK button with no listener.
 */
package app.settings.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class FirmwareCompletedTask implements Runnable {
    public final Dialog waitingDialog;
    public final SettingsActivity activity;

    public FirmwareCompletedTask(Dialog waitingDialog, SettingsActivity activity) {
        this.waitingDialog = waitingDialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Dialog waitingDialog = this.waitingDialog;
        SettingsActivity activity = this.activity;
        waitingDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        // With a null listener, pressing OK only closes the dialog.
        builder.setPositiveButton(activity.getString(R.string.dialog_action_ok), null);
        builder.setCancelable(false);
        builder.setTitle("");
        builder.setMessage(activity.getString(R.string.firmware_completed));
        // This later setCancelable(true) overrides the earlier false. Back therefore dismisses the
        // dialog, while touches outside it are blocked below.
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
