/*
 * Clears old Bluetooth pairings and restarts discovery. Each bonded device other than the last
 * connected one and the currently selected one is unpaired through a reflected removeBond call; a
 * failure is printed and the loop moves on. The connector's found list is then refilled from the
 * paired devices and its callback is told a search started. A scan is launched, and a
 * ReportDeviceCountTask is posted to the main thread one second later.
 */
package app.settings.dialogs

import android.os.Handler
import android.os.Looper
import android.view.View
import app.dialog.AppPreferences
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity
import java.lang.reflect.InvocationTargetException

class BluetoothUnpairClickListener(private val activity: BluetoothConnectionActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.refreshUi()
        val pairedConnector = activity.bluetoothManager.connector()
        val lastConnectedAddress = AppPreferences.getInstance().lastConnectedDevice?.second as String?
        val selectedDeviceAddress = activity.selectedDevice?.address
        val pairedDevices = pairedConnector.listPairedDevices()

        // Unpair every bonded device except the last connected and the selected one
        pairedDevices.forEach { device ->
            if (device.address != lastConnectedAddress &&
                device.address != selectedDeviceAddress &&
                device.bondState == 12
            ) {
                try {
                    // removeBond is reached through reflection because BluetoothDevice does not
                    // expose it as public API.
                    val btClass = Class.forName("android.bluetooth.BluetoothDevice")
                    val removeBondMethod = btClass.getMethod("removeBond")
                    val bondRemoved = removeBondMethod.invoke(device) as Boolean
                } catch (e2: NoSuchMethodException) {
                    e2.printStackTrace()
                } catch (e2: IllegalAccessException) {
                    e2.printStackTrace()
                } catch (e2: InvocationTargetException) {
                    e2.printStackTrace()
                }
            }
        }

        val connector = activity.bluetoothManager.connector()
        connector.foundDevices.clear()
        // Refills from a fresh listing taken after the removals.
        connector.foundDevices.addAll(connector.listPairedDevices())
        connector.callback?.onSearching()
        activity.startScan()
        Handler(Looper.getMainLooper()).postDelayed(ReportDeviceCountTask(activity), 1000L)
    }
}
