/*
 * Completion handler for the QR guidance screen. It records in shared preferences that guidance
 * for the activity's current qrPrintType was finished. It then returns the launching intent as the
 * result and closes the activity. Each of four ordinals maps to its own boolean key.
 * AppPreferences supplies the SharedPreferences, whose field must be set before the click.
 */
package app.qr.help;

import android.content.SharedPreferences;
import android.view.View;

import com.elsadex.instaxwide.ui.qrcode.QRCodeGuidanceActivity;

import app.dialog.AppPreferences;
import app.util.CrashReportHelper;

import kotlin.jvm.internal.Intrinsics;

public final class GuidanceDoneClickListener implements View.OnClickListener {
    public final QRCodeGuidanceActivity activity;

    public GuidanceDoneClickListener(QRCodeGuidanceActivity qRCodeGuidanceActivity) {
        this.activity = qRCodeGuidanceActivity;
    }

    @Override
    public final void onClick(View view) {
        QRCodeGuidanceActivity qRCodeGuidanceActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRCodeGuidanceActivity, "this$0");
        // Mark the guidance of the current QR print type as completed
        int ordinal = qRCodeGuidanceActivity.qrPrintType.ordinal();
        // Ordinal 0 writes isQrUrlInputGuidanceCompleted, 1 writes
        // isQrSoundChekiGuidanceCompleted, 2 writes isQrMapPrintGuidanceCompleted and 3 writes
        // isQrTextPrintGuidanceCompleted. Any other ordinal writes nothing but still sets the
        // result and finishes.
        if (ordinal == 0) {
            AppPreferences appPreferences = AppPreferences.Companion.getInstance();
            SharedPreferences sharedPreferences = appPreferences.preferences;
            if (sharedPreferences != null) {
                CrashReportHelper.putBoolean(sharedPreferences, "isQrUrlInputGuidanceCompleted", true);
            } else {
                // An unset preferences field throws an uninitialized-property exception, so the
                // activity is not finished in that case.
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
        } else if (ordinal == 1) {
            AppPreferences appPreferences = AppPreferences.Companion.getInstance();
            SharedPreferences sharedPreferences = appPreferences.preferences;
            if (sharedPreferences != null) {
                CrashReportHelper.putBoolean(sharedPreferences, "isQrSoundChekiGuidanceCompleted", true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
        } else if (ordinal == 2) {
            AppPreferences appPreferences = AppPreferences.Companion.getInstance();
            SharedPreferences sharedPreferences = appPreferences.preferences;
            if (sharedPreferences != null) {
                CrashReportHelper.putBoolean(sharedPreferences, "isQrMapPrintGuidanceCompleted", true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
        } else if (ordinal == 3) {
            AppPreferences appPreferences = AppPreferences.Companion.getInstance();
            SharedPreferences sharedPreferences = appPreferences.preferences;
            if (sharedPreferences != null) {
                CrashReportHelper.putBoolean(sharedPreferences, "isQrTextPrintGuidanceCompleted", true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("preferences");
                throw null;
            }
        }
        // -1 is the platform's RESULT_OK. The intent that launched the activity is handed back as
        // the result data.
        qRCodeGuidanceActivity.setResult(-1, qRCodeGuidanceActivity.getIntent());
        qRCodeGuidanceActivity.finish();
    }
}
