/*
 * Closes the restore progress dialog if there is one, then shows the restore-completed dialog with
 * a title, a description, an animated image and a cancel button. The cancel button is wired
 * through CancelCallbackClickListener to a RefreshAction built on the same controller. The
 * controller supplies both the context and the progress dialog.
 */
package app.settings.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.CancelCallbackClickListener;
import com.elsadex.weldevikLinkWide.R;

public final class RestoreCompletedDialogRunnable implements Runnable {
    public final BackupRestoreController controller;

    public RestoreCompletedDialogRunnable(BackupRestoreController backupRestoreController) {
        this.controller = backupRestoreController;
    }

    @Override
    public final void run() {
        BackupRestoreController backupRestoreController = controller;
        Dialog dialog = backupRestoreController.progressDialog;
        // progressDialog may be null, for example when no progress dialog was shown; then the
        // dismiss is skipped.
        if (dialog != null) {
            dialog.dismiss();
        }
        Context context = backupRestoreController.context;
        RefreshAction btnCancelCallBack = new RefreshAction(backupRestoreController);

        Dialog dialog2 = new Dialog(context, R.style.AppTheme_DialogBase);
        dialog2.setContentView(R.layout.dialog_data_restore_completed);
        ((TextView) dialog2.findViewById(R.id.txtDataBackupTitle)).setText(context.getString(R.string.successfully_restored));
        ((TextView) dialog2.findViewById(R.id.txtDataRestoreDesc)).setText(context.getString(R.string.restore_completed_successfully));
        // Glide decodes the drawable resource as an animated GIF and plays it in the image view.
        com.bumptech.glide.Glide.with(context).asGif().load(2131231264).into((ImageView) dialog2.findViewById(R.id.imgRestoreComplete));
        ((Button) dialog2.findViewById(R.id.btnCancel)).setOnClickListener(new CancelCallbackClickListener(dialog2, btnCancelCallBack));
        dialog2.show();
    }
}
