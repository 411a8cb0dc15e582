/*
 * Callbacks for a connected Bluetooth socket, connection completion, and received packets
 * delivered as ErrorCode values.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.bluetooth.ErrorCode;

public interface ConnectionListener {
    void onSocketConnected(BluetoothDevice device, BluetoothSocket socket);

    void onConnected();

    void onPacketReceived(ErrorCode packet);
}
