/*
 * Runnable that shows the Dialog captured at construction when run, so showing it can be queued
 * instead of done at once.
 */
package app.qr.help;

import android.app.Dialog;

import kotlin.jvm.internal.Intrinsics;

public final class ShowDialogRunnable implements Runnable {
    public final Dialog dialog;

    public ShowDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.show();
    }
}
