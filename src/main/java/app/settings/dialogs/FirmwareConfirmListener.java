/*
 * Dialog button listener that, whatever button index it receives, schedules FirmwareUpdateRunnable
 * with the activity and both version strings to run 100 ms later.
 */
package app.settings.dialogs;

import android.content.DialogInterface;
import android.os.Handler;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class FirmwareConfirmListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final String fwVersion;
    public final String attachedFwVersion;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.activity;
        String fwVersion = this.fwVersion;
        String attachedFwVersion = this.attachedFwVersion;
        // new Handler() binds to the looper of the calling thread; dialog clicks arrive on the
        // main thread, so the update runs there.
        new Handler().postDelayed(new FirmwareUpdateRunnable(settingsActivity, fwVersion, attachedFwVersion), 100);
    }

    public FirmwareConfirmListener(SettingsActivity settingsActivity, String fwVersion, String attachedFwVersion) {
        this.activity = settingsActivity;
        this.fwVersion = fwVersion;
        this.attachedFwVersion = attachedFwVersion;
    }
}
