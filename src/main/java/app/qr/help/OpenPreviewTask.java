/*
 * Opens the preview screen for a URL QR code: packs the given QR properties into an Intent with
 * preview type 0, starts the preview for a result, then dismisses the progress dialog it was
 * handed.
 */
package app.qr.help;

import android.app.Dialog;
import android.content.Intent;

import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;
import com.elsadex.instaxwide.ui.qrcode.QRURLInputActivity;

import app.print.qrcode.model.QRCodeProperties;

public final class OpenPreviewTask implements Runnable {
    public final QRURLInputActivity activity;
    public final QRCodeProperties qrProperties;
    public final Dialog progressDialog;

    public OpenPreviewTask(QRURLInputActivity act, QRCodeProperties qrProp, Dialog progDlg) {
        this.activity = act;
        this.qrProperties = qrProp;
        this.progressDialog = progDlg;
    }

    @Override
    public final void run() {
        QRURLInputActivity activity = this.activity;
        QRCodeProperties qrCodeProperties = this.qrProperties;
        Dialog progressIndicator = this.progressDialog;
        Intent intent = new Intent(activity, QRPreviewActivity.class);
        intent.putExtra("previewType", 0);
        intent.putExtra("qrProperties",qrCodeProperties);
        intent.putExtra("isFromQREditScreen",false);
        // Request code 4 is the value the activity's result handler receives when the preview
        // returns.
        activity.startActivityForResult(intent,4);
        progressIndicator.dismiss();
    }
}
