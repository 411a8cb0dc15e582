/*
 * Shows a cancelable alert titled with the app name and carrying the given message. Its single OK
 * button uses a NullableCallbackClickListener built with a null callback. It builds and shows a
 * dialog, which is why ConnectionErrorTask posts it through runOnUiThread.
 */
package app.settings.dialogs;

import android.app.AlertDialog;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

import app.dialog.NullableCallbackClickListener;

public final class ErrorDialogTask implements Runnable {
    public final BluetoothConnectionActivity activity;
    public final String errorMessage;

    public ErrorDialogTask(BluetoothConnectionActivity activity, String errorMessage) {
        this.activity = activity;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        BluetoothConnectionActivity activity = this.activity;
        String errorMessage = this.errorMessage;
        String string = activity.getString(R.string.custom_permissions_dialog_ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(errorMessage);
        // Being cancelable, the dialog can be closed with back as well as with OK.
        builder.setCancelable(true).setPositiveButton(string, new NullableCallbackClickListener(null));
        builder.show();
    }
}
