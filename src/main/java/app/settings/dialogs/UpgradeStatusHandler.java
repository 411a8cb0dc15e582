/*
 * Acts on the result of starting a firmware upgrade. On success it replaces any earlier
 * subscription with one that waits for the completion event on the event bus, starts a countdown
 * over the status text, and schedules the switch from the progress dialog to the waiting dialog
 * for when the countdown ends. On any other status it closes the progress dialog, lets the screen
 * sleep, and shows either a low-battery alert or the activity's general connection error.
 * activity.connectionManager holds the live subscription; UpgradeSubscriber disposes it when the
 * event arrives.
 */
package app.settings.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.base.activity.BaseActivity;
import app.bluetooth.Status;
import app.eventbus.EventBus;
import printer.protocol.ResultCode;
import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class UpgradeStatusHandler implements Runnable {
    public final Status status;
    public final SettingsActivity activity;
    public final kotlin.jvm.internal.Ref.IntRef upgradeEndTime;
    public final Dialog dialog;
    public final ResultCode errorCode;
    public final Dialog waitingDialog;
    public final TextView statusText;
    public final String upgradingMessage;
    public final String newVersion;

    public UpgradeStatusHandler(Status status, SettingsActivity settingsActivity, kotlin.jvm.internal.Ref.IntRef upgradeEndTime, Dialog dialog, ResultCode resultCode, Dialog waitingDialog, TextView statusText, String upgradingMessage, String newVersion) {
        this.status = status;
        this.activity = settingsActivity;
        this.upgradeEndTime = upgradeEndTime;
        this.dialog = dialog;
        this.errorCode = resultCode;
        this.waitingDialog = waitingDialog;
        this.statusText = statusText;
        this.upgradingMessage = upgradingMessage;
        this.newVersion = newVersion;
    }

    @Override
    public final void run() {
        Status bluetoothStatus = this.status;
        SettingsActivity activity = this.activity;
        kotlin.jvm.internal.Ref.IntRef remainSeconds = this.upgradeEndTime;
        Dialog progressDialog = this.dialog;
        ResultCode resultCode = this.errorCode;
        Dialog waitingDialog = this.waitingDialog;
        TextView statusText = this.statusText;
        String updateInfo = this.upgradingMessage;
        String newVersion = this.newVersion;
        // Only Status.OK takes the waiting path; every other status falls through to the error
        // handling below.
        if (bluetoothStatus == Status.OK) {
            // An earlier subscription is disposed first so an older listener does not stay
            // subscribed beside the new one.
            io.reactivex.disposables.Disposable disposable = activity.connectionManager;
            if (disposable != null) {
                disposable.dispose();
            }
            // The bus is narrowed by InstanceFilter and mapped through IdentityMapper; events are
            // handled on the main thread by UpgradeSubscriber, and stream errors go to RxJava's
            // default handler for a missing onError.
            io.reactivex.Observable publisher = EventBus.bus.filter(InstanceFilter.INSTANCE).map(IdentityMapper.INSTANCE);
            activity.connectionManager = publisher.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new UpgradeSubscriber(activity, waitingDialog), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
            // The wait time is held in seconds; for example, 90 becomes 90000 ms, used both as the
            // timer's length and as the delay before the dialog switch, so the two end together.
            int i2 = remainSeconds.element * 1000;
            new FirmwareUpdateTimer(i2, statusText, updateInfo, activity, newVersion, (long) i2).start();
            new Handler(Looper.getMainLooper()).postDelayed(new DismissAndShowWaitingRunnable(progressDialog, waitingDialog, activity), (long) i2);
            return;
        }
        // Failure path: the activity is sent a null event, the progress dialog closes, and the
        // keep-screen-on flag (128) is cleared.
        activity.dispatchEventOnUiThread(null);
        progressDialog.dismiss();
        activity.getWindow().clearFlags(128);
        // Low battery gets its own alert with only an OK button and no listener; every other
        // failure passes the status and code to showConnectionError.
        if (resultCode == ResultCode.LOW_POWER_ERROR) {
            String message = "";
            AlertDialog.Builder showAlertDialog = new AlertDialog.Builder(activity);
            showAlertDialog.setTitle(message);
            showAlertDialog.setPositiveButton(activity.getString(R.string.dialog_action_ok), null);
            // Later calls win: the finished alert has an empty title, can be closed with back
            // because setCancelable(true) comes last, and after create is set not to close on taps
            // outside it.
            showAlertDialog.setCancelable(false);
            showAlertDialog.setTitle(message);
            showAlertDialog.setMessage(R.string.firmware_low_battery_error);
            showAlertDialog.setCancelable(true);
            AlertDialog create = showAlertDialog.create();
            create.setCanceledOnTouchOutside(false);
            create.show();
            return;
        }
        activity.showConnectionError(bluetoothStatus, resultCode, null);
    }
}
