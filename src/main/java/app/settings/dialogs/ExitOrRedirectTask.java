/*
 * Leaves the Bluetooth connection screen when it was opened from guidance, and stops the
 * connector's device scan in every case. In image-share mode it only finishes the screen;
 * otherwise it starts the top screen with the intent flags set here.
 */
package app.settings.dialogs;

import android.content.Intent;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import app.dialog.AppPreferences;

public final class ExitOrRedirectTask implements Runnable {
    public final BluetoothConnectionActivity activity;

    public ExitOrRedirectTask(BluetoothConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BluetoothConnectionActivity activity = this.activity;
        if (activity.isFromGuidance()) {
            activity.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            if (AppPreferences.getInstance().isImageShare()) {
                activity.finish();
            } else {
                Intent intent = new Intent(activity, TopScreenActivity.class);
                // RedirectUrl is set to the literal four-character string "null", not to a null
                // value.
                intent.putExtra("RedirectUrl", "null");
                // setFlags replaces any flags already on the intent, and the two addFlags calls
                // then OR theirs in, so the intent carries exactly these three.
                intent.setFlags(4194304);
                intent.addFlags(32768);
                intent.addFlags(67108864);
                activity.startActivity(intent);
            }
        }
        // This call is outside the guidance branch, so scanning stops even when the screen stays
        // open.
        activity.bluetoothManager.getConnector().stopScan();
    }
}
