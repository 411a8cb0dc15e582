/*
 * Click listener that calls the controller's dismissBackupDialogs on any click; the clicked view
 * is not used.
 */
package app.settings.dialogs;

import android.view.View;

public final class ControllerRetryListener implements View.OnClickListener {
    public final BackupRestoreController controller;

    @Override
    public final void onClick(View view) {
        BackupRestoreController backupRestoreController = controller;
        backupRestoreController.dismissBackupDialogs();
    }

    public ControllerRetryListener(BackupRestoreController backupRestoreController) {
        this.controller = backupRestoreController;
    }
}
