/*
 * Lists nearby Bluetooth printers and tracks the connection to one, using the shared
 * BluetoothPrinterService singleton and its btcService. onCreate stops the service and makes this
 * screen the btcService callback. It then binds btcService.foundDevices to a RecyclerView and,
 * when the adapter is on, starts discovery and re-adds the connected printer. Scan and connection
 * events come back through the BluetoothEventListener methods, and most are posted to the UI
 * thread as task objects. A PrinterColorEvent subscription is held only between onResume and
 * onPause, and onDestroy restarts the service.
 */
package com.elsadex.instaxwide.ui.settings

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.BluetoothConnection
import app.bluetooth.BluetoothEventListener
import app.bluetooth.ErrorCode
import app.eventbus.EventBus
import app.printer.BluetoothPrinterService
import app.printer.PrinterColorEvent
import app.dialog.token.SelectionMode
import app.settings.dialogs.BluetoothCloseClickListener
import app.settings.dialogs.BluetoothDeviceBinder
import app.settings.dialogs.BluetoothEnableClickListener
import app.settings.dialogs.BluetoothStatusRefresher
import app.settings.dialogs.BluetoothUnpairClickListener
import app.settings.dialogs.ConnectionErrorTask
import app.settings.dialogs.DeviceConnectRunnable
import app.settings.dialogs.HideSearchIndicatorTask
import app.settings.dialogs.PrinterColorEventHandler
import app.settings.dialogs.ResetCameraNameTask
import app.settings.dialogs.ShowSearchIndicatorRunnable
import com.elsadex.weldevikLinkWide.R
import app.adapter.ItemAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class BluetoothConnectionActivity : AppCompatActivity(), BluetoothEventListener {

    /** The view with this id in the screen's layout, or null when it has none. */
    fun findViewCached(id: Int): android.view.View? = findViewById(id)

    companion object {
        const val DEFAULT_VALUE = 0

        // Builds the launch intent; the "isFromGuidance" key must match the one read in onCreate.
        fun createIntent(context: android.content.Context, isFromGuidance: Boolean): Intent {
            return Intent(
                context,
                BluetoothConnectionActivity::class.java
            ).putExtra("isFromGuidance", isFromGuidance)
        }
    }

    /**
     * Adapter over btcService.foundDevices, so changes to that list show up only after
     * notifyDataSetChanged.
     */
    @JvmField var deviceAdapter: ItemAdapter<BluetoothDevice>? = null
    @JvmField var selectedDevice: BluetoothDevice? = null
    var isFromGuidance = false
    var subscription: Disposable? = null

    /**
     * Starts as NOT_CONNECTED on every new instance; nothing in this class changes it.
     */
    @JvmField var connectionState: ConnectionState = ConnectionState.NOT_CONNECTED
    @JvmField var bluetoothManager: BluetoothPrinterService = BluetoothPrinterService.getInstance()

    override fun onScanStarted() = runOnUiThread(ResetCameraNameTask(this))

    override fun onScanStopped() = runOnUiThread(ShowSearchIndicatorRunnable(this))

    override fun onFailure(error: ErrorCode) {
        // Errors that arrive while the screen is finishing or destroyed are dropped, so no error
        // UI is posted to a dying activity.
        if (!isFinishing && !isDestroyed) runOnUiThread(ConnectionErrorTask(error,this))
    }

    override fun onReady() {
        refreshUi()
        startScan()
    }

    override fun onCancelled() = runOnUiThread(HideSearchIndicatorTask(this))

    /**
     * Does nothing unless a device was selected; switches print mode to MANUAL before asking
     * btcService to connect.
     */
    override fun onConnecting() {
        selectedDevice?.let { device ->
            BluetoothPrinterService.getInstance().setPrintMode(SelectionMode.MANUAL)
            with(bluetoothManager.btcService) { connectTo(device) }
        }
    }

    override fun onSearching() {
        deviceAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears a stale connected flag and redraws the list only when it was set, then refreshes the
     * status views either way.
     */
    override fun onIdle() {
        if (bluetoothManager.isConnected) {
            bluetoothManager.isConnected = false
            deviceAdapter?.notifyDataSetChanged()
        }
        refreshUi()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.elsadex.weldevikLinkWide.R.layout.activity_connection_bluetooth)

        // Falls back to the field's initial false when the extra is absent.
        isFromGuidance = intent.getBooleanExtra("isFromGuidance", this.isFromGuidance)

        bluetoothManager.stopService()
        // A connection already in progress is flagged with needsReset rather than being dropped.
        if (bluetoothManager.btcService.let { it.isConnecting }) {
            bluetoothManager.btcService.let { btc ->
                if (btc.isConnecting) {
                    btc.needsReset = true
                } else {
                    btc.callback?.onConnecting()
                }
            }
        }
        // Must be set before startScan below, so that scan and connect events reach this instance
        // and not an earlier callback.
        bluetoothManager.btcService.callback = this
        deviceAdapter =
            ItemAdapter(bluetoothManager.btcService.foundDevices, R.layout.device_unit_cell, BluetoothDeviceBinder(this))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = deviceAdapter
        refreshUi()
        findViewById<Button>(R.id.btnClose).setOnClickListener(BluetoothCloseClickListener(this))
        findViewById<Button>(R.id.btnSearch).setOnClickListener(BluetoothUnpairClickListener(this))
        findViewById<TextView>(R.id.bluetoothSettingsStatus).setOnClickListener(BluetoothEnableClickListener(this))
        // Discovery starts only when the default adapter is enabled; otherwise the list shows only
        // devices already in foundDevices.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
            startScan()

            // When already connected, add the connected printer to the device list.
            if (bluetoothManager.isConnected) {

                // Adds the connected printer, matched by address to deviceInfo.second, at most
                // once. The contains check stops a recreated screen from adding a duplicate row.
                for (pairedDevice in bluetoothManager.btcService.listPairedDevices()) {
                    if (pairedDevice.address == bluetoothManager.deviceInfo?.second &&
                        !bluetoothManager.btcService.foundDevices.contains(pairedDevice)
                    ) {
                        bluetoothManager.btcService.foundDevices.add(pairedDevice)
                        deviceAdapter?.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // On API 31 and above the service restarts only if BLUETOOTH_SCAN is granted (0 is
        // PackageManager.PERMISSION_GRANTED); below 31 it always restarts.
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.BLUETOOTH_SCAN"
                ) == 0
            ) {
                bluetoothManager.startService()
            }
        } else {
            bluetoothManager.startService()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Ends the PrinterColorEvent subscription so events are not handled while the screen is in
        // the background.
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Delivery happens on the main thread, so PrinterColorEventHandler can touch views.
        subscription = EventBus.subscribe<PrinterColorEvent>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PrinterColorEventHandler(this))
    }

    override fun onDeviceConnected(device: BluetoothDevice, dataService: BluetoothConnection) {
        runOnUiThread(DeviceConnectRunnable(this, device, dataService))
    }

    /**
     * Same permission rule as onDestroy: on API 31 and above, discovery is skipped when
     * BLUETOOTH_SCAN is not granted.
     */
    fun startScan() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.BLUETOOTH_SCAN"
                ) == 0
            ) {
                bluetoothManager.btcService.startDiscovery2()
            }
        } else {
            bluetoothManager.btcService.startDiscovery2()
        }
    }

    /**
     * Safe to call from any thread, because the refresh is always posted to the UI thread.
     */
    fun refreshUi() {
        runOnUiThread(BluetoothStatusRefresher(this))
    }

    enum class ConnectionState {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }
}
