/*
 * Runnable that dismisses the Dialog given to its constructor when run, so the dismissal can be
 * queued and carried out later by whatever runs it.
 */
package app.qr.help;

import android.app.Dialog;

import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DismissDialogRunnable implements Runnable {
    public final Dialog dialog;

    public DismissDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        QRPreviewActivity.Companion companion = QRPreviewActivity.Companion;
        dialog.dismiss();
    }
}
