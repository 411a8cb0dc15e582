/*
 * Click listener that passes any click to the controller's dismissRestoreDialogs; the clicked view
 * is not used.
 */
package app.settings.dialogs;

import android.view.View;

public final class ControllerInvokeListener implements View.OnClickListener {
    public final BackupRestoreController controller;

    @Override
    public final void onClick(View view) {
        BackupRestoreController backupRestoreController = controller;
        backupRestoreController.dismissRestoreDialogs();
    }

    public ControllerInvokeListener(BackupRestoreController backupRestoreController) {
        this.controller = backupRestoreController;
    }
}
