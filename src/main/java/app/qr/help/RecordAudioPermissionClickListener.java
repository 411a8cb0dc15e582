/*
 * Dialog button handler for QRSoundRecordActivity that asks the system for the RECORD_AUDIO
 * permission with request code 20, then dismisses the dialog.
 */
package app.qr.help;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RecordAudioPermissionClickListener implements DialogInterface.OnClickListener {
    public final QRSoundRecordActivity activity;

    public RecordAudioPermissionClickListener(QRSoundRecordActivity qRSoundRecordActivity) {
        this.activity = qRSoundRecordActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        QRSoundRecordActivity qRSoundRecordActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRSoundRecordActivity, "this$0");
        // The permission result arrives later through the activity's onRequestPermissionsResult
        // with code 20, so the dismissal that follows does not wait for the user's answer.
        ActivityCompat.requestPermissions(qRSoundRecordActivity, new String[]{"android.permission.RECORD_AUDIO"}, 20);
        dialogInterface.dismiss();
    }
}
