/*
 * On click, moves from the current dialog to the next one, if there is one, and reloads the
 * controller's backupDataList from the print history repository.
 */
package app.settings.dialogs;

import android.app.Dialog;
import android.view.View;

import app.db.migration.PrintHistoryRepository;

public final class ShowNextDialogListener implements View.OnClickListener {
    public final Dialog nextDialog;
    public final Dialog currentDialog;
    public final BackupRestoreController controller;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = nextDialog;
        Dialog dialog2 = currentDialog;
        BackupRestoreController backupRestoreController = controller;
        // A null next dialog only closes the current one.
        if (dialog != null) {
            dialog.show();
        }
        // The next dialog is shown before the current one is dismissed.
        dialog2.dismiss();
        PrintHistoryRepository.Companion companion = PrintHistoryRepository.Companion;
        PrintHistoryRepository instance = PrintHistoryRepository.getInstance();
        // The list is read fresh on every click and replaces whatever the controller held before.
        backupRestoreController.backupDataList = instance.getBackupData();
    }

    public ShowNextDialogListener(Dialog nextDialog, Dialog currentDialog, BackupRestoreController controller) {
        this.nextDialog = nextDialog;
        this.currentDialog = currentDialog;
        this.controller = controller;
    }
}
