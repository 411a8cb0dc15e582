/*
 * Handles the tap that asks for Bluetooth to be turned on from the connection screen. On API 33
 * and above it asks the system through the enable-request intent and returns; the answer comes
 * back to the activity with request code 100. On older versions it turns the default adapter on
 * directly or, if the adapter is already on, tells the connector's listener that Bluetooth is
 * ready.
 */
package app.settings.dialogs;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.bluetooth.BluetoothConnector;
import app.bluetooth.BluetoothEventListener;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

public final class BluetoothEnableClickListener implements View.OnClickListener {
    public final BluetoothConnectionActivity activity;

    @Override
    public final void onClick(View view) {
        BluetoothConnectionActivity bluetoothConnectionActivity = this.activity;
        int i = BluetoothConnectionActivity.DEFAULT_VALUE;
        if (Build.VERSION.SDK_INT >= 33) {
            bluetoothConnectionActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 100);
            return;
        }
        BluetoothConnector connector = bluetoothConnectionActivity.bluetoothManager.getBtcService();
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // When the adapter was off, enable is requested and the method returns without calling
        // onReady.
        if (!defaultAdapter.isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
            return;
        }
        // If the connector has no listener set, no ready notice is sent.
        BluetoothEventListener listener = connector.callback;
        if (listener != null) {
            listener.onReady();
        }
    }

    public BluetoothEnableClickListener(BluetoothConnectionActivity activity) {
        this.activity = activity;
    }
}
