/*
 * Handles a tap on a device row's button on the Bluetooth connection screen, choosing connect or
 * disconnect by comparing the button's current label, ignoring case, with the localized connect
 * and disconnect strings. On connect, it records the device as selected, marks the screen as
 * connecting, and then either sets a pending request on a connector that is already connecting or
 * switches the printer service to manual selection and connects to the device. On disconnect, it
 * turns off auto-connect, closes the socket if it is open, runs the connector's disconnect
 * handling and logs the reason. The activity's device adapter is refreshed afterwards on every
 * path that does not throw.
 */
package app.settings.dialogs;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

import app.bluetooth.BluetoothConnection;
import app.bluetooth.BluetoothConnector;
import app.bluetooth2.BluetoothConnector.ConnectThread;
import printer.protocol.log.Logger;
import app.printer.BluetoothPrinterService;
import app.dialog.token.DisconnectReason;
import app.dialog.token.QrPrintAnalytics;
import app.dialog.token.SelectionMode;
import app.util.StringConcat;

/**
 * The button's label, not a stored flag, decides whether a click connects or disconnects.
 */
public final class ConnectButtonClickListener implements View.OnClickListener {
    /**
     * Screen whose selected device, connection state and device adapter this listener updates.
     */
    public final BluetoothConnectionActivity activity;
    /**
     * Device the row represents; it becomes the activity's selected device on every click.
     */
    public final BluetoothDevice device;
    public final Button button;

    public ConnectButtonClickListener(BluetoothConnectionActivity activity, BluetoothDevice device, Button button) {
        this.activity = activity;
        this.device = device;
        this.button = button;
    }

    /**
     * The activity is registered as the connector's callback before branching, so it is in place
     * for either path. A label that matches neither string changes only the selected device and
     * the callback, and still refreshes the list.
     */
    @Override
    public final void onClick(View view) {
        try {
            BluetoothConnectionActivity activity = this.activity;
            BluetoothDevice device = this.device;
            Button button = this.button;
            activity.selectedDevice = device;
            activity.bluetoothManager.getConnector().setCallback(activity);
            String buttonText = button.getText().toString().toLowerCase();
            String connectString = activity.getString(R.string.settings_bluetooth_connect_button);
            String connectText = connectString.toLowerCase();
            // Both sides are lowercased, so "Connect" and "CONNECT" both take the connect path.
            if (buttonText.equals(connectText)) {
                activity.connectionState = BluetoothConnectionActivity.ConnectionState.CONNECTING;
                // When the connector is already connecting, no second attempt is started;
                // connectRequested is set on it instead.
                if (activity.bluetoothManager.getConnector().connecting) {
                    BluetoothConnector connector = activity.bluetoothManager.getConnector();
                    if (connector.connecting) {
                        connector.connectRequested = true;
                    } else {
                        ConnectThread worker = connector.getConnectionWorker();
                        if (worker != null) {
                            worker.retry();
                        }
                    }
                } else {
                    // A connection started from this button sets the printer service's selection
                    // mode to MANUAL before connectTo is called.
                    BluetoothPrinterService.getInstance().setPrintMode(SelectionMode.MANUAL);
                    activity.bluetoothManager.getConnector().connectTo(device);
                }
            } else {
                String currentText = button.getText().toString().toLowerCase();
                String disconnectString = activity.getString(R.string.settings_bluetooth_disconnect_button);
                String disconnectText = disconnectString.toLowerCase();
                if (currentText.equals(disconnectText)) {
                    BluetoothConnector connector = activity.bluetoothManager.getConnector();
                    Logger.log(StringConcat.concat(new StringBuilder(), connector.tag, " disconnecting"));
                    // Auto-connect is cleared before the socket is closed and before
                    // onDisconnected runs.
                    connector.autoConnect = false;
                    BluetoothConnection connection = connector.socketThread;
                    if (connection != null) {
                        // Only an open socket is closed; onDisconnected() runs in both cases,
                        // even with no socket thread.
                        if (connection.socket.isConnected()) {
                            connection.socket.close();
                        }
                        connector.onDisconnected();
                    } else {
                        connector.onDisconnected();
                    }
                    // Logged with reason APP_DISCONNECT on every disconnect tap, whether or not a
                    // socket thread existed.
                    QrPrintAnalytics.getInstance().logBtDisconnect(DisconnectReason.APP_DISCONNECT);
                }
            }
            RecyclerView.Adapter<?> adapter = activity.deviceAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable thrown) {
            // The throwable is rethrown as it is, so callers see the original exception type
            // rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as from closing the socket) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable propagates. The RuntimeException return
        // type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
