/*
 * Receives Bluetooth scan and connection events, failures as an ErrorCode, and a connected device
 * with its BluetoothConnection.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothEventListener {
    void onScanStarted();
    void onScanStopped();
    void onFailure(ErrorCode error);
    void onReady();
    void onCancelled();
    void onConnecting();
    void onSearching();
    void onIdle();
    void onDeviceConnected(BluetoothDevice device, BluetoothConnection connection);
}
