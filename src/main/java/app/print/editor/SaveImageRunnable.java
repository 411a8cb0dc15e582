/*
 * Records a finished print in the print history. It copies the printed image into the app's images
 * directory under a random name and builds an image history record. Depending on the print source
 * it attaches one linked record: a custom URL or map record holding the QR content path, or for
 * two other sources a sound or custom text record with saved files, device details and QR data.
 * The assembled PrintHistory is then inserted through the repository, which gets a
 * PrintHistoryHandler built from the activity and the success callback.
 */
package app.print.editor;

import android.net.Uri;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.CrashReportHelper;
import app.bluetooth.DeviceRequest;
import weldevik.info.WeldevikInfo;
import app.print.history.CustomTextPrintEntity;
import app.print.history.CustomUrlEntity;
import app.print.history.ImageHistoryEntity;
import app.print.history.MapPrintEntity;
import app.print.history.PrintHistory;
import app.print.history.SoundChekiEntity;
import app.db.migration.PrintHistoryRepository;
import app.print.qrcode.model.QRCodeProperties;
import app.dialog.AppPreferences;
import app.dialog.FileUtilsKt;
import app.dialog.PrintSource;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public final class SaveImageRunnable implements Runnable {
    public final ImageEditorActivity activity;
    public final String imagePathWithoutQrCode;
    public final PrintSource imageType;
    /**
     * Handed on to PrintHistoryHandler; this class never calls it directly.
     */
    public final Function1 onPrintHistoryWriteSuccess;
    public final String printedImagePath;

    public SaveImageRunnable(ImageEditorActivity imageEditorActivity, String str, PrintSource printSource, String str2, Function1 dialogCallback) {
        this.activity = imageEditorActivity;
        this.printedImagePath = str;
        this.imageType = printSource;
        this.imagePathWithoutQrCode = str2;
        this.onPrintHistoryWriteSuccess = dialogCallback;
    }

    @Override
    public final void run() {
        String str;
        String str3;
        ImageEditorActivity imageEditorActivity = this.activity;
        String str4 = this.printedImagePath;
        PrintSource printSource = this.imageType;
        String str5 = this.imagePathWithoutQrCode;
        Function1 dialogCallback = this.onPrintHistoryWriteSuccess;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
        Intrinsics.checkNotNullParameter(str4, "$printedImagePath");
        PrintSource printSource2 = printSource;
        Intrinsics.checkNotNullParameter(printSource, "$imageType");
        Intrinsics.checkNotNullParameter(dialogCallback, "$onPrintHistoryWriteSuccess");
        // The printed path is parsed as a Uri and only its path part is used, so a file URI and a
        // bare absolute path both name the source file.
        Uri parse = Uri.parse(str4);
        Intrinsics.checkNotNullExpressionValue(parse, "parse(printedImagePath)");
        Intrinsics.checkNotNullParameter(imageEditorActivity, "context");
        Intrinsics.checkNotNullParameter(parse, "uri");
        // A random UUID name keeps each copy separate, so repeated prints of the same image do not
        // replace one another.
        File file = new File(FileUtilsKt.getImagesDir(imageEditorActivity), UUID.randomUUID() + ".jpg");
        // The copy uses a 1024-byte buffer and overwrites any existing target; a missing source
        // file makes copyTo throw.
        FilesKt.copyTo(new File(parse.getPath()), file, true, 1024);
        Uri parse2 = Uri.parse(file.getAbsolutePath());
        Intrinsics.checkNotNullExpressionValue(parse2, "parse(outputFile.absolutePath)");
        String obj = parse2.toString();
        Date date = new Date();
        AppPreferences.Companion preferences = AppPreferences.Companion;
        // The flag is 1 only when the preference returns Boolean.TRUE; false and null both give 0.
        int i = Intrinsics.areEqual(AppPreferences.getInstance().isChineseVersion(), Boolean.TRUE) ? 1 : 0;
        ImageHistoryEntity imageHistoryEntity = new ImageHistoryEntity(0, obj, date, i, printSource.getValue());
        // The four linked records start null and at most one of them is filled below.
        PrintHistory printHistory = new PrintHistory(imageHistoryEntity, null, null, null, null);
        // Branches go by the enum's declaration position, so reordering PrintSource constants
        // changes which record is built; ordinals other than 1, 2, 4 and 5 save only the image
        // record.
        int ordinal = printSource.ordinal();
        if (ordinal == 1) {
            QRCodeProperties qRCodeProperties = imageEditorActivity.qrProperties;
            printHistory.customUrlEntity = new CustomUrlEntity(0, qRCodeProperties != null ? qRCodeProperties.getContentSourcePath() : null, 0);
        } else if (ordinal == 4) {
            QRCodeProperties qRCodeProperties = imageEditorActivity.qrProperties;
            printHistory.mapPrintEntity = new MapPrintEntity(0, qRCodeProperties != null ? qRCodeProperties.getContentSourcePath() : null, 0);
        } else if (ordinal == 2 || ordinal == 5) {
            // A missing image without QR code is reported to Crashlytics as a non-fatal with code
            // 2109 and a description naming the source, and Uri.EMPTY's string stands in as the
            // path so saving continues.
            if (str5 == null) {
                String stringPlus = Intrinsics.stringPlus("Couldn't get the image without qr code for ", printSource.name());
                Intrinsics.checkNotNullParameter(stringPlus, "description");
                Exception exception = CrashReportHelper.newException("e");
                StringBuilder builder = CrashReportHelper.newBuilder("E: ");
                CrashReportHelper.appendErrorCode(exception, builder, ", err code: ", 2109, ", desc: ");
                FirebaseCrashlytics firebaseCrashlytics = CrashReportHelper.logAndGetCrashlytics(builder, stringPlus, "WeldevikWide", "nserror-code", 2109);
                firebaseCrashlytics.setCustomKey("nserror-domain", "com.elsadex.weldevikLinkWide");
                firebaseCrashlytics.setCustomKey("NSLocalizedDescription", stringPlus);
                firebaseCrashlytics.recordException(exception);
                str5 = Uri.EMPTY.toString();
            }
            Intrinsics.checkNotNullExpressionValue(str5, "if (imagePathWithOutQRCo…ode\n                    }");
            QRCodeProperties qRCodeProperties2 = imageEditorActivity.qrProperties;
            String str6 = qRCodeProperties2 == null ? null : qRCodeProperties2.getSoundChekiUid();
            Uri parse3 = Uri.parse(str5);
            Intrinsics.checkNotNullExpressionValue(parse3, "parse(imgPathWithoutQr)");
            // saveImageFile receives the sound UID from the QR properties, which is null when no
            // properties are set; its returned Uri string goes into the linked record below.
            Uri saveImageFile = FileUtilsKt.saveImageFile(str6, imageEditorActivity, parse3);
            DeviceRequest companion2 = DeviceRequest.defaultInstance;
            DeviceRequest connection = DeviceRequest.defaultInstance;
            // Serial and firmware revision come from the default DeviceRequest's current device
            // and stay null when it has no device.
            WeldevikInfo weldevikInfo = connection.device;
            if (weldevikInfo == null) {
                str = null;
            } else {
                str = weldevikInfo.getModelSerial();
            }
            WeldevikInfo weldevikInfo2 = connection.device;
            if (weldevikInfo2 == null) {
                str3 = null;
            } else {
                str3 = weldevikInfo2.fwRevision;
            }
            // SOUND_CHEKI saves the QR content source as an audio file; the other source in this
            // branch saves it as a text file. Both records take the same fields in the same order,
            // including the download preference, the registered device id and the two saved file
            // Uris.
            if (printSource2 == PrintSource.SOUND_CHEKI) {
                QRCodeProperties qRCodeProperties3 = imageEditorActivity.qrProperties;
                String str7 = qRCodeProperties3 == null ? null : qRCodeProperties3.getSoundChekiUid();
                Uri parse4 = Uri.parse(qRCodeProperties3 == null ? null : qRCodeProperties3.getContentSourcePath());
                Intrinsics.checkNotNullExpressionValue(parse4, "parse(qrCodeProperties?.getContentSourcePath())");
                Uri saveAudioFile = FileUtilsKt.saveAudioFile(str7, imageEditorActivity, parse4);
                QRCodeProperties qRCodeProperties4 = imageEditorActivity.qrProperties;
                String str8 = qRCodeProperties4 == null ? null : qRCodeProperties4.getSoundChekiUid();
                String str9 = qRCodeProperties4 != null ? qRCodeProperties4.getSoundChekiUrl() : null;
                boolean isSoundCheckDownloadEnabled = AppPreferences.getInstance().isSoundCheckDownloadEnabled();
                String deviceId = imageEditorActivity.getRegisteredDeviceId();
                String obj2 = saveAudioFile.toString();
                String obj3 = saveImageFile.toString();
                printHistory.soundChekiEntity = new SoundChekiEntity(0, str8, null, str9, isSoundCheckDownloadEnabled, false, false, deviceId, obj2, obj3, str, str3, "-1", 0);
            } else {
                QRCodeProperties qRCodeProperties6 = imageEditorActivity.qrProperties;
                String str10 = qRCodeProperties6 == null ? null : qRCodeProperties6.getSoundChekiUid();
                Uri parse5 = Uri.parse(qRCodeProperties6 == null ? null : qRCodeProperties6.getContentSourcePath());
                Intrinsics.checkNotNullExpressionValue(parse5, "parse(qrCodeProperties?.getContentSourcePath())");
                // saveTextFile takes the context first, unlike saveImageFile and saveAudioFile,
                // which take the UID first.
                Uri saveTextFile = FileUtilsKt.saveTextFile(imageEditorActivity, str10, parse5);
                QRCodeProperties qRCodeProperties7 = imageEditorActivity.qrProperties;
                String str11 = qRCodeProperties7 == null ? null : qRCodeProperties7.getSoundChekiUid();
                String str12 = qRCodeProperties7 != null ? qRCodeProperties7.getSoundChekiUrl() : null;
                String deviceId2 = imageEditorActivity.getRegisteredDeviceId();
                String obj4 = saveTextFile.toString();
                String obj5 = saveImageFile.toString();
                boolean isSoundCheckDownloadEnabled2 = AppPreferences.getInstance().isSoundCheckDownloadEnabled();
                printHistory.customTextPrintEntity = new CustomTextPrintEntity(0, str11, null, str12, isSoundCheckDownloadEnabled2, false, false, deviceId2, obj4, obj5, str, str3, "-1", 0);
            }
        }
        PrintHistoryRepository.Companion companion4 = PrintHistoryRepository.Companion;
        // The insert is issued last, after any linked record is attached, so the repository
        // receives the complete PrintHistory.
        PrintHistoryRepository.getInstance().insertPrintHistoryWithIds(printHistory, new PrintHistoryHandler(imageEditorActivity, dialogCallback));
    }
}
