/*
 * Runs the retry path of a print dialog: it optionally dismisses the cancel dialog, tells the
 * controller's listener to retry, and clears the window's keep-screen-on flag.
 */
package app.print.editor;

import android.app.Dialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * ダイアログ閉じる
 */
public final class DismissDialogRunnable implements Runnable {
    public final boolean closeDialog;
    public final PrintDialogController owner;
    public final Dialog cancelDialog;

    public DismissDialogRunnable(boolean closeDialog, PrintDialogController owner, Dialog cancelDialog) {
        this.closeDialog = closeDialog;
        this.owner = owner;
        this.cancelDialog = cancelDialog;
    }

    @Override
    public final void run() {
        boolean closeDialog = this.closeDialog;
        PrintDialogController thisRef = this.owner;
        Dialog dialog = this.cancelDialog;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$cancelDialog");
        if (closeDialog) {
            // When closeDialog is false the cancel dialog stays showing, but the retry call and
            // the flag clearing below still happen.
            thisRef.dismissSafely(dialog);
        }
        PrintDialogController.PrintControllerCallback listener = thisRef.listener;
        if (listener != null) {
            listener.onRetry();
        }
        // 128 is FLAG_KEEP_SCREEN_ON, so the screen may turn off again once this runs.
        thisRef.activity.getWindow().clearFlags(128);
    }
}
