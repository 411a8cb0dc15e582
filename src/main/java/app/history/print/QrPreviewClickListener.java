/*
 * Opens the QR preview screen for a print-history entry from ImagePreviewActivity. A click does
 * nothing unless allowClick passes. The entry's imageType then decides which companion entity must
 * exist and which stored image path is parsed into a URI. With a URI, the URI is stored in
 * QrCodeHelper.qrCodeUri and QRPreviewActivity is started for a result with the history and a
 * preview type. Without one, a non-fatal exception describing the missing preview image is built
 * and recorded through Firebase Crashlytics.
 */
package app.history.print;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;
import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.print.history.ImageHistoryEntity;
import app.print.history.PrintHistory;
import app.print.history.CustomTextPrintEntity;
import app.print.history.SoundChekiEntity;
import app.print.qrcode.QrCodeHelper;

import app.util.CrashReportHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class QrPreviewClickListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;
    public final PrintHistory history;

    public QrPreviewClickListener(ImagePreviewActivity imagePreviewActivity, PrintHistory printHistory) {
        this.activity = imagePreviewActivity;
        this.history = printHistory;
    }

    @Override
    public final void onClick(View view) {
        ImagePreviewActivity imagePreviewActivity = this.activity;
        PrintHistory printHistory = this.history;
        Intrinsics.checkNotNullParameter(imagePreviewActivity, "this$0");
        if (imagePreviewActivity.allowClick()) {
            ImageHistoryEntity imageHistoryEntity = printHistory.imageHistory;
            int imageType = imageHistoryEntity.imageType;
            // Each QR print type needs its matching entity before it can be previewed
            boolean hasEntity = false;
            // Each clause is an implication: type 2 needs soundChekiEntity, 1 needs
            // customUrlEntity, 4 needs mapPrintEntity and 5 needs customTextPrintEntity, while any
            // other type passes. Example: type 4 with a null mapPrintEntity leaves hasEntity
            // false, so the click ends here.
            if ((!(imageType == 2) || printHistory.soundChekiEntity != null) && ((!(imageType == 1) || printHistory.customUrlEntity != null) && ((!(imageType == 4) || printHistory.mapPrintEntity != null) && (!(imageType == 5) || printHistory.customTextPrintEntity != null)))) {
                hasEntity = true;
            }
            if (hasEntity) {
                Uri uri = null;
                // Types 2 and 5 use the companion entity's imagePathWithoutQRCode. Every other
                // type uses the history entry's own imagePath. A null path leaves uri null.
                if (imageType == 2) {
                    SoundChekiEntity soundChekiEntity = printHistory.soundChekiEntity;
                    uri = soundChekiEntity == null || soundChekiEntity.imagePathWithoutQRCode == null ? null : Uri.parse(soundChekiEntity.imagePathWithoutQRCode);
                } else if (imageType == 5) {
                    CustomTextPrintEntity customTextPrintEntity = printHistory.customTextPrintEntity;
                    uri = customTextPrintEntity == null || customTextPrintEntity.imagePathWithoutQRCode == null ? null : Uri.parse(customTextPrintEntity.imagePathWithoutQRCode);
                } else {
                    uri = imageHistoryEntity.imagePath == null ? null : Uri.parse(imageHistoryEntity.imagePath);
                }
                Unit unit = null;
                if (uri != null) {
                    // The URI travels through the static QrCodeHelper.qrCodeUri, not the intent.
                    // Only the history and preview type 3 are sent as extras, with request code 4.
                    QrCodeHelper.qrCodeUri = uri;
                    Intrinsics.checkNotNullParameter(imagePreviewActivity, "context");
                    Intrinsics.checkNotNullParameter(printHistory, "printHistory");
                    Intent intent = new Intent(imagePreviewActivity, QRPreviewActivity.class);
                    intent.putExtra("imageHistory", printHistory);
                    intent.putExtra("previewType", 3);
                    imagePreviewActivity.startActivityForResult(intent, 4);
                    // unit marks success. It stays null only when no URI could be parsed, which
                    // sends control to the report below.
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    // The failure goes only to Crashlytics: a fixed description and code 2112 are
                    // attached, the domain and description custom keys are set, and then
                    // recordException runs.
                    Exception exception = CrashReportHelper.createException("ImagePreviewActivity: Preview image from for QR preview is not available", "description", "e");
                    StringBuilder builder = CrashReportHelper.createStringBuilder("E: ");
                    CrashReportHelper.appendExceptionDetails(exception, builder, ", err code: ", 2112, ", desc: ");
                    FirebaseCrashlytics crashlytics = CrashReportHelper.logAndGetCrashlytics(builder, "ImagePreviewActivity: Preview image from for QR preview is not available", "WeldevikWide", "nserror-code", 2112);
                    crashlytics.setCustomKey("nserror-domain", "com.example.printapp");
                    crashlytics.setCustomKey("NSLocalizedDescription", "ImagePreviewActivity: Preview image from for QR preview is not available");
                    crashlytics.recordException(exception);
                }
            }
        }
    }
}
