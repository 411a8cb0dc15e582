/*
 * Applies a successful connection to the Bluetooth settings screen. It hands the device and its
 * connection to the printer service, marks the activity as connected, makes sure the device is in
 * the list of found devices, and redraws the list and the screen. notifyDataSetChanged and the
 * view updates need the UI thread.
 */
package app.settings.dialogs;

import android.bluetooth.BluetoothDevice;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.BluetoothConnection;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

public final class DeviceConnectRunnable implements Runnable {
    public final BluetoothConnectionActivity activity;
    public final BluetoothDevice device;
    public final BluetoothConnection dataService;

    public DeviceConnectRunnable(BluetoothConnectionActivity bluetoothConnectionActivity, BluetoothDevice bluetoothDevice, BluetoothConnection bluetoothConnection) {
        this.activity = bluetoothConnectionActivity;
        this.device = bluetoothDevice;
        this.dataService = bluetoothConnection;
    }

    @Override
    public final void run() {
        BluetoothConnectionActivity bluetoothConnectionActivity = this.activity;
        BluetoothDevice bluetoothDevice = this.device;
        BluetoothConnection bluetoothConnection = this.dataService;
        int i = BluetoothConnectionActivity.DEFAULT_VALUE;
        // autoConnect is switched on in the connector on every successful connection, before the
        // connection is handed to the service.
        bluetoothConnectionActivity.bluetoothManager.getBtcService().autoConnect = true;
        bluetoothConnectionActivity.bluetoothManager.onDeviceConnected(bluetoothDevice, bluetoothConnection);
        bluetoothConnectionActivity.connectionState = BluetoothConnectionActivity.ConnectionState.CONNECTED;
        // The contains check stops a device that a search already found from being listed twice; a
        // connected device that is not yet listed is added so the adapter can show it.
        if (!bluetoothConnectionActivity.bluetoothManager.getBtcService().foundDevices.contains(bluetoothDevice)) {
            bluetoothConnectionActivity.bluetoothManager.getBtcService().foundDevices.add(bluetoothDevice);
        }
        RecyclerView.Adapter<?> deviceAdapter = bluetoothConnectionActivity.deviceAdapter;
        // If no adapter exists yet, the list update is skipped but refreshUi still runs.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
        bluetoothConnectionActivity.refreshUi();
    }
}
