/*
 * Click handler that passes its captured dialog to a one-argument backup callback and leaves the
 * dialog open, so closing it is up to the callback.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BackupDialogClickListener implements View.OnClickListener {
    public final Function1 backupCallback;
    public final Dialog dialog;

    public BackupDialogClickListener(Function1 backupCallback, Dialog dialog) {
        this.backupCallback = backupCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function1 dialogCallback = this.backupCallback;
        Dialog dialog = this.dialog;
        // Throws at click time, not at construction, if either captured value is null.
        Intrinsics.checkNotNullParameter(dialogCallback, "$btnBackupCallback");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialogCallback.invoke(dialog);
    }
}
