/*
 * Handles the bus event that ends the firmware wait. It resets the stored firmware-updated program
 * number to -1, disposes the activity's subscription so that only this first event is acted on,
 * and runs FirmwareCompletedTask with the waiting dialog on the UI thread.
 */
package app.settings.dialogs;

import android.app.Dialog;

import app.dialog.AppPreferences;
import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class UpgradeSubscriber implements io.reactivex.functions.Consumer {
    public final SettingsActivity activity;
    public final Dialog waitingDialog;

    public UpgradeSubscriber(SettingsActivity settingsActivity, Dialog dialog) {
        this.activity = settingsActivity;
        this.waitingDialog = dialog;
    }

    @Override
    public final void accept(Object event) {
        // The event's contents are never read; its arrival alone triggers completion.
        SettingsActivity activity = this.activity;
        Dialog dialog = this.waitingDialog;
        AppPreferences.getInstance().setFwUpdatedProgramNumber(-1);
        io.reactivex.disposables.Disposable disposable = activity.connectionManager;
        if (disposable != null) {
            disposable.dispose();
        }
        // The subscription observes on the main thread, so runOnUiThread runs the task at once
        // instead of queuing it.
        activity.runOnUiThread(new FirmwareCompletedTask(dialog, activity));
    }
}
