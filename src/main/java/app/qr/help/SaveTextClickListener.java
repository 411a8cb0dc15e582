/*
 * Handles the save button of a text QR screen. The typed text is written to a uniquely named UTF-8
 * file under the app's external .Temp directory. That file's URI is passed to the preview screen
 * inside a new QRCodeProperties with preview type 2. A failed write is reported to Crashlytics and
 * shown in an alert instead of opening the preview. The file URI is both the success flag and the
 * link between the two steps.
 */
package app.qr.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;
import com.elsadex.instaxwide.ui.qrcode.QRTextInputActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

import app.print.qrcode.model.QRCodeProperties;
import app.print.qrcode.ContentType;
import app.print.qrcode.QrCodeHelper;
import app.util.CrashReportHelper;

public final class SaveTextClickListener implements View.OnClickListener {
    public final QRTextInputActivity activity;

    public SaveTextClickListener(QRTextInputActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        QRTextInputActivity act = this.activity;

        String userEnteredText = ((EditText) activity.findViewCached(R.id.userEditText)).getText().toString();
        Uri textFileUri = null;
        Context context = act;
        // A random UUID name keeps each save from overwriting an earlier temp file.
        String txtFileName = UUID.randomUUID() + ".txt";
        File saveDir = act.getExternalFilesDir(".Temp");
        // A null directory throws here, before the try block, so it is not turned into the alert
        // below.
        Objects.requireNonNull(saveDir);
        File textFile = new File(saveDir, txtFileName);
        try {
            FileOutputStream stream = new FileOutputStream(textFile);
            Charset charset = StandardCharsets.UTF_8;
            OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
            // The finally block closes the writer, and with it the stream, even if write or flush
            // throws; the exception then still reaches the catch.
            try {
                writer.write(userEnteredText);
                writer.flush();
            } finally {
                writer.close();
            }
            // Set only after a complete write, so any exception leaves it null.
            textFileUri = Uri.fromFile(textFile);
        } catch (Exception e) {
            e.printStackTrace();
            String description = "Save QR temp Text file exception : " + e.getMessage();
            Exception error = CrashReportHelper.createException("e");
            StringBuilder builder = CrashReportHelper.newBuilder("E: ");
            // The same code 2133 goes into the message and the Crashlytics key, so both point to
            // this failure.
            CrashReportHelper.appendError(error, builder, ", err code: ", 2133, ", desc: ");
            FirebaseCrashlytics crashlytics = CrashReportHelper.logAndGetCrashlytics(builder, description, "WeldevikWide", "nserror-code", 2133);
            String errorDomain = "com.example.printapp";
            String domainKey = "nserror-domain";
            crashlytics.setCustomKey(domainKey, errorDomain);
            crashlytics.setCustomKey("NSLocalizedDescription", description);
            crashlytics.recordException(error);
        }

        if (textFileUri == null) {
            String message = activity.getString(R.string.error_text_file_create_failed);
            String title = "";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // A null listener means OK simply dismisses the alert; with cancelling disabled, that
            // button is the only way out.
            builder.setPositiveButton(context.getString(R.string.dialog_action_ok), null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            QRCodeProperties qrProperties = new QRCodeProperties();

            qrProperties.setPositionX(0.0f);
            qrProperties.setPositionY(0.0f);

            qrProperties.setWidth((int) CrashReportHelper.dimensionToPx(1, (float) 46));
            qrProperties.setHeight((int) CrashReportHelper.dimensionToPx(1, 46.0f));
            qrProperties.setColor(QrCodeHelper.INSTANCE.getQrColor(activity));

            // The QR content is the helper's URL, not the typed text; the text travels only as the
            // file path set below.
            qrProperties.setContent(QrCodeHelper.INSTANCE.getQrCodeUrl());
            qrProperties.setPrintType(ContentType.TEXT_PRINT);
            String contentSourcePath = textFileUri.toString();
            qrProperties.setContentSourcePath(contentSourcePath);
            Intent intent = new Intent(activity, QRPreviewActivity.class);
            intent.putExtra("previewType", 2);
            intent.putExtra("qrProperties", qrProperties);
            intent.putExtra("isFromQREditScreen", false);

            act.startActivityForResult(intent, 4);
        }

    }
}
