/*
 * Defers the start of a firmware upgrade. The constructor captures the firmware bytes, a position,
 * the settings activity, two dialogs, the progress TextView, the upgrading message and the new
 * version string. run hands all of them unchanged to SettingsActivity.startFirmwareUpgrade.
 */
package app.settings.dialogs;

import android.app.Dialog;
import android.widget.TextView;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class FirmwareUpgradeTask implements Runnable {
    /**
     * Firmware bytes, passed on together with position.
     */
    public final byte[] data;
    public final int position;
    public final SettingsActivity activity;
    public final Dialog dialog;
    public final TextView progressText;
    public final String upgradingMessage;
    /**
     * A second dialog, kept separate from dialog; both are passed on as they are.
     */
    public final Dialog waitingDialog;
    public final String newVersion;

    public FirmwareUpgradeTask(byte[] data, int position, SettingsActivity activity, Dialog dialog, TextView progressText, String upgradingMessage, Dialog waitingDialog, String newVersion) {
        this.data = data;
        this.position = position;
        this.activity = activity;
        this.dialog = dialog;
        this.progressText = progressText;
        this.upgradingMessage = upgradingMessage;
        this.waitingDialog = waitingDialog;
        this.newVersion = newVersion;
    }

    @Override
    public final void run() {
        byte[] data = this.data;
        int position = this.position;
        SettingsActivity activity = this.activity;
        Dialog dialog = this.dialog;
        TextView progressText = this.progressText;
        String upgradingMessage = this.upgradingMessage;
        Dialog waitingDialog = this.waitingDialog;
        String newVersion = this.newVersion;
        // The argument order differs from the constructor's: data and position are passed last
        // here.
        SettingsActivity.startFirmwareUpgrade(activity, dialog, progressText, upgradingMessage, waitingDialog, newVersion, data, position);
    }
}
