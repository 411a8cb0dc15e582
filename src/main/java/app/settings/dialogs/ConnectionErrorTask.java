/*
 * Runs after a Bluetooth connection attempt fails. It queues an error dialog on the UI thread,
 * logs a failure code to analytics and resets the screen to NOT_CONNECTED. A
 * REQUESTED_DEVICE_NOT_PAIRED error gives the pairing-failed message, code "1011" and a new device
 * scan. Any other error gives the generic message with " (1010)" appended and code "1010".
 */
package app.settings.dialogs;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

import app.bluetooth.ErrorCode;
import app.dialog.token.QrPrintAnalytics;

public final class ConnectionErrorTask implements Runnable {
    public final ErrorCode error;
    public final BluetoothConnectionActivity activity;

    public ConnectionErrorTask(ErrorCode error, BluetoothConnectionActivity activity) {
        this.error = error;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ErrorCode error = this.error;
        BluetoothConnectionActivity activity = this.activity;
        if (error == ErrorCode.REQUESTED_DEVICE_NOT_PAIRED) {
            String string = activity.getString(R.string.error_message_pairing_failed);
            // The dialog is posted with runOnUiThread, so this task does not need to run on the UI
            // thread itself.
            activity.runOnUiThread(new ErrorDialogTask(activity, string));
            QrPrintAnalytics.getInstance().logBtConnectFailure("1011");
            // From Android 12 on, scanning needs the BLUETOOTH_SCAN runtime permission
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED) {
                    // The scan restarts after a pairing failure. On API 31 and above it is skipped
                    // without any prompt when the permission has not been granted.
                    activity.bluetoothManager.getConnector().startScan();
                }
            } else {
                activity.bluetoothManager.getConnector().startScan();
            }
        } else {
            String message = activity.getString(R.string.error_message_device_connection_failed) + " (1010)";
            activity.runOnUiThread(new ErrorDialogTask(activity, message));
            QrPrintAnalytics.getInstance().logBtConnectFailure("1010");
        }
        // The state reset and adapter refresh happen for both kinds of error, after the dialog has
        // been queued.
        activity.connectionState = BluetoothConnectionActivity.ConnectionState.NOT_CONNECTED;
        RecyclerView.Adapter<?> adapter = activity.deviceAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
