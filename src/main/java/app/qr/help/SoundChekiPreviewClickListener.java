/*
 * Opens the QR preview for a sound recording from QRSoundRecordActivity. When the activity has an
 * outputPath, it builds QRCodeProperties for a SOUND_CHEKI print: position at the origin, content
 * from QrCodeHelper's URL, 46 dp dimensions and the helper's QR color. It then starts
 * QRPreviewActivity for a result with those properties. Without an outputPath, it shows a long
 * toast saying the audio file is not available.
 */
package app.qr.help;

import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;
import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity;

import app.print.qrcode.ContentType;
import app.print.qrcode.QrCodeHelper;
import app.print.qrcode.model.QRCodeProperties;
import app.util.CrashReportHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SoundChekiPreviewClickListener implements View.OnClickListener {
    public final QRSoundRecordActivity activity;

    public SoundChekiPreviewClickListener(QRSoundRecordActivity qRSoundRecordActivity) {
        this.activity = qRSoundRecordActivity;
    }

    @Override
    public final void onClick(View view) {
        QRSoundRecordActivity qRSoundRecordActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRSoundRecordActivity, "this$0");
        String audioPath = qRSoundRecordActivity.outputPath;
        Unit unit = null;
        // A null outputPath skips the preview; unit stays null and the toast branch below runs.
        if (audioPath != null) {
            QRCodeProperties qRCodeProperties = new QRCodeProperties();
            qRCodeProperties.setPositionX(0.0f);
            qRCodeProperties.setPositionY(0.0f);
            QrCodeHelper qrCodeHelper = QrCodeHelper.INSTANCE;
            qRCodeProperties.setContent(qrCodeHelper.getQrCodeUrl());
            // Width converts 46 dp to pixels with the system display metrics, where unit 1 is dip;
            // for example, at density 2.0 this gives 92 px. Height passes the same arguments
            // through CrashReportHelper.applyDimension.
            qRCodeProperties.setWidth((int) TypedValue.applyDimension(1, 46.0f, Resources.getSystem().getDisplayMetrics()));
            qRCodeProperties.setHeight((int) CrashReportHelper.applyDimension(1, 46.0f));
            qRCodeProperties.setColor(qrCodeHelper.getQrColor(qRSoundRecordActivity));
            qRCodeProperties.setPrintType(ContentType.SOUND_CHEKI);
            qRCodeProperties.setContentSourcePath(audioPath);
            Intrinsics.checkNotNullParameter(qRSoundRecordActivity, "context");
            Intent intent = new Intent(qRSoundRecordActivity, QRPreviewActivity.class);
            // Preview type 1 and isFromQREditScreen false go with the properties, which carry
            // audioPath as the content source path. Request code 4 is used.
            intent.putExtra("previewType", 1);
            intent.putExtra("qrProperties", qRCodeProperties);
            intent.putExtra("isFromQREditScreen", false);
            qRSoundRecordActivity.startActivityForResult(intent, 4);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            String string = qRSoundRecordActivity.getString(R.string.qr_code_audio_file_not_available);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.qr_co…audio_file_not_available)");
            Intrinsics.checkNotNullParameter(qRSoundRecordActivity, "context");
            Intrinsics.checkNotNullParameter(string, "message");
            // Toast duration 1 is LENGTH_LONG.
            Toast.makeText(qRSoundRecordActivity, string, 1).show();
        }
    }
}
