/*
 * Binds one Bluetooth device row: it shows the device name, falling back to its address, and sets
 * the connect button's label and enabled state from the activity's bluetoothManager,
 * selectedDevice and connectionState. Each bind installs a new ConnectButtonClickListener for this
 * row's device and button.
 */
package app.settings.dialogs

import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.adapter.ItemAdapter
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity

class BluetoothDeviceBinder(
    private val activity: BluetoothConnectionActivity
) : ItemAdapter.ItemClickListener<BluetoothDevice> {

    override fun bindItem(itemView: View, model: BluetoothDevice, position: Int) {
        val deviceNameTextView = itemView.findViewById<TextView>(R.id.deviceName)
        val connectButton = itemView.findViewById<Button>(R.id.btnConnect)
        // A null or empty name shows the address instead, so every row has visible text.
        deviceNameTextView.text = if (model.name == null || model.name == "") {
            model.address
        } else {
            model.name
        }
        val deviceNameText = deviceNameTextView.text!!
        // The literal (ANDROID) marker is removed from whichever text was chosen, so a name
        // "Phone(ANDROID)" displays as "Phone".
        deviceNameTextView.text = deviceNameText.toString().replace("(ANDROID)", "")
        // Enabled is reset on every bind, so only the connecting case below leaves the button
        // disabled.
        connectButton.isEnabled = true

        val isConnectedToThisDevice = activity.bluetoothManager.isConnected &&
            model.address == activity.bluetoothManager.connectedDevice?.second

        if (isConnectedToThisDevice) {
            connectButton.setText(R.string.settings_bluetooth_disconnect_button)
        } else if (activity.selectedDevice?.address == model.address) {
            // Button follows the connection state of the selected device
            when (activity.connectionState.ordinal) {
                0 -> {
                    connectButton.setText(R.string.settings_bluetooth_connect_button)
                }
                1 -> {
                    connectButton.isEnabled = false
                    connectButton.setText(R.string.settings_bluetooth_connecting_button)
                }
                else -> {
                    connectButton.setText(R.string.settings_bluetooth_disconnect_button)
                }
            }
        } else {
            connectButton.setText(R.string.settings_bluetooth_connect_button)
        }

        connectButton.setOnClickListener(ConnectButtonClickListener(activity, model, connectButton))
    }

    override fun onItemClick(position: Int) {}
}
