/*
 * Runnable that shows a non-cancelable alert on QRPreviewActivity. The alert has an empty title,
 * the qr_preview_ssl_error_message text and an OK button that dismisses it through
 * DismissDialogListener.INSTANCE. Because setCanceledOnTouchOutside is false, touching outside the
 * dialog does not close it either.
 */
package app.qr.help;

import android.app.AlertDialog;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SslErrorDialogRunnable implements Runnable {
    public final QRPreviewActivity activity;

    public SslErrorDialogRunnable(QRPreviewActivity qRPreviewActivity) {
        this.activity = qRPreviewActivity;
    }

    @Override
    public final void run() {
        QRPreviewActivity qRPreviewActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRPreviewActivity, "this$0");
        Intrinsics.checkNotNullParameter(qRPreviewActivity, "context");
        Intrinsics.checkNotNullParameter("", "title");
        Intrinsics.checkNotNullParameter("", "message");
        AlertDialog.Builder builder = new AlertDialog.Builder(qRPreviewActivity);
        builder.setTitle("");
        // AlertDialog.Builder keeps only the last positive button set, so this one is replaced
        // below by the R.string.ok button.
        builder.setPositiveButton(qRPreviewActivity.getString(R.string.dialog_action_ok), null);
        builder.setCancelable(false);
        Intrinsics.checkNotNullParameter(builder, "$this$showAlertDialog");
        builder.setTitle("");
        builder.setMessage(qRPreviewActivity.getString(R.string.qr_preview_ssl_error_message));
        builder.setPositiveButton(R.string.ok, DismissDialogListener.INSTANCE);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
