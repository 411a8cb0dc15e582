/*
 * Resets the Bluetooth screen to an unconnected state. It turns off auto-connect, disconnects,
 * shows "- - -" as the camera name, sets the state to NOT_CONNECTED, refreshes the device list and
 * clears the selected device.
 */
package app.settings.dialogs;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

public final class ResetCameraNameTask implements Runnable {
    public final BluetoothConnectionActivity activity;

    public ResetCameraNameTask(BluetoothConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BluetoothConnectionActivity activity = this.activity;
        // Auto-connect is cleared before disconnect() is called.
        activity.bluetoothManager.getConnector().autoConnect = false;
        activity.bluetoothManager.disconnect();
        ((TextView) activity.findViewCached(R.id.bluetoothSettingsCameraName)).setText("- - -");
        activity.connectionState = BluetoothConnectionActivity.ConnectionState.NOT_CONNECTED;
        RecyclerView.Adapter<?> adapter = activity.deviceAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The selected device is cleared last, after the list refresh has been requested.
        activity.selectedDevice = null;
    }
}
