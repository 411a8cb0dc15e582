/*
 * Scans for, pairs with and connects to Bluetooth devices whose names fit a DeviceModel, and
 * reports each stage to a BluetoothEventListener. A broadcast receiver registered in init handles
 * adapter, discovery and bond events, collects matching devices and, with autoConnect, connects
 * once the device at pendingAddress is found. connectTo either starts a socket-connect thread for
 * a bonded device or posts a pairing task on the main looper; a bond broadcast or the pairing
 * timeout then calls connectTo again. Results return through the ConnectionListener methods, which
 * share pendingDevice, connectRetries and connecting with connectTo.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.bluetooth2.ConnectionListener
import app.bluetooth2.BluetoothConnector as SocketConnector
import printer.protocol.log.Logger
import printer.protocol.log.info

/**
 * Passes itself to the SocketConnector built in init, so socket outcomes arrive in
 * onSocketConnected and onPacketReceived.
 */
class BluetoothConnector(private val context: Context, private val deviceType: DeviceModel): ConnectionListener {

    private val logTag = "BtcConnectionService,"
    val defaultRetries = 3
    /**
     * Scans left before a finished scan ends the search with onCancelled; startDiscovery2
     * decrements it and stopDiscovery zeroes it.
     */
    private var discoveryRetries = defaultRetries
    /**
     * Connect attempts left for pendingDevice; connectTo decrements it only on the bonded path,
     * and success, error and disconnect all reset it to defaultRetries.
     */
    private var connectRetries = defaultRetries

    /**
     * Assigned at the end of init; connectionWorker checks isInitialized before reading it.
     */
    private lateinit var socketConnector: SocketConnector

    /** The thread connecting the socket, once one was started. */
    val connectionWorker: SocketConnector.ConnectThread?
        get() = if (::socketConnector.isInitialized) socketConnector.connectThread else null
    @JvmField var socketThread: BluetoothConnection? = null
    @JvmField val foundDevices = ArrayList<BluetoothDevice>()
    @JvmField var callback: BluetoothEventListener? = null

    /**
     * Device of the connect attempt under way; the bond handler, the retry path and the
     * discovery-finished handler all compare against it, and a null value means no attempt is
     * running.
     */
    private var pendingDevice: BluetoothDevice? = null
    /**
     * Address to connect to automatically when a scan finds it; cleared on success, error and
     * disconnect.
     */
    @JvmField var pendingAddress: String? = null
    /**
     * True from the moment connectTo starts pairing until a bond completes; TimeoutCheck acts only
     * while it is still true.
     */
    private var pairing: Boolean = false;

    /**
     * Backs needsReset: when true, the next connectTo clears it, resets the counters and reports
     * onConnecting.
     */
    @JvmField var connectRequested = false
    @JvmField var connecting = false
    @JvmField var autoConnect = false

    private val receiver = object: BroadcastReceiver(){

        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.instance.info("$logTag BroadcastReceiver action: ${intent?.action}")
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // Reads the adapter's current state instead of the intent's extras.
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled)
                    {
                        Logger.instance.info("$logTag Bluetooth state changed: enabled")
                        callback?.onReady();
                    }
                    else
                    {
                        Logger.instance.info("$logTag Bluetooth state changed: disabled")
                        callback?.onIdle();
                    }
                }
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    callback?.onScanStopped()
                }
                BluetoothDevice.ACTION_FOUND -> {
                    val device: BluetoothDevice = intent!!.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (isTargetDevice(device))
                    {
                        // BluetoothDevice equality compares addresses, so a device seen again in
                        // the same scan is neither added nor reported twice.
                        if (!foundDevices.contains(device))
                        {
                            foundDevices.add(device)
                            callback?.onSearching()
                        }

                        // Example: if pendingAddress matches the found device and autoConnect is
                        // set, scanning stops and the connect starts right away, without waiting
                        // for the scan to finish.
                        if (pendingAddress != null && pendingAddress == device.address && autoConnect)
                        {
                            stopDiscovery();
                            connectTo(device)
                        }
                    }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED->  {
                        val device: BluetoothDevice = intent!!.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        Logger.instance.info("$logTag Bluetooth device bond state changed: ${device.bondState}, ${device.address}")
                        // Other bond states are only logged; a pairing that never completes is
                        // handled by TimeoutCheck.
                        if (device.bondState == BluetoothDevice.BOND_BONDED)
                        {
                            pairing = false;
                            // Only the device that connectTo was pairing with gets a new connect
                            // attempt; bonds to other devices are ignored.
                            if (pendingDevice?.address == device.address)
                            {
                                // try connect again
                                stopDiscovery();
                                connectTo(device)
                            }
                        }
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED->  {
                    // Each scan that finishes with retries left starts another. From 3,
                    // startDiscovery2 counts 2, 1, 0, so three scans run before the count resets
                    // and onCancelled is sent. With autoConnect and a pending address, scanning
                    // starts again even after that, unless a connect attempt is under way.
                    if (discoveryRetries <= 0)
                    {
                        discoveryRetries = defaultRetries
                        callback?.onCancelled()
                        if (pendingAddress != null && autoConnect && pendingDevice == null)
                        {
                            startDiscovery2()
                        }
                    }
                    else
                    {
                        startDiscovery2()
                    }
                }
            }
        }
    }

    /**
     * Each filter carries one action, so the same receiver is registered five times.
     */
    init {
        this.context.registerReceiver(receiver,IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        this.context.registerReceiver(receiver,IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        this.context.registerReceiver(receiver,IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        this.context.registerReceiver(receiver,IntentFilter(BluetoothDevice.ACTION_FOUND))
        this.context.registerReceiver(receiver,IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        socketConnector = SocketConnector(context, this)
    }

    /**
     * Retry trace: connectTo drops connectRetries from 3 to 2 before the first attempt. The first
     * failure retries (2 to 1); the second failure sees 1, removes the bond when autoConnect is
     * off, and retries, so connectTo may take the pairing branch. A failure at 0 goes to
     * notifyError.
     */
    override fun onPacketReceived(error: ErrorCode) {
        if (connectRetries > 0 && pendingDevice != null)
        {
            if (connectRetries == 1 && !autoConnect)
            {
                Logger.instance.info("$logTag remove pairing : ${pendingDevice?.address}")
                // removeBond is a hidden API, so it is called via reflection
                try {
                    val method = Class.forName("android.bluetooth.BluetoothDevice").getMethod("removeBond")
                    // The Boolean result of removeBond is cast and discarded; the retry below runs
                    // either way.
                    pendingDevice?.let { method.invoke(it) as Boolean }
                } catch (e: ReflectiveOperationException) {
                    e.printStackTrace()
                }
            }

            Logger.instance.info("$logTag retry connection : ${pendingDevice?.address}")
            pendingDevice?.let { connectTo(it) }
            return
        }

        // Reached when no attempts remain or no device is pending; notifyError also resets the
        // counters for the next connect.
        notifyError(error);
    }
    /**
     * Intentionally empty.
     */
    override fun onConnected(){ }
    /**
     * Clears the pending target before notifying, so a discovery that finishes afterwards does not
     * start a new scan for it.
     */
    override fun onSocketConnected(device: BluetoothDevice, socket: BluetoothSocket)
    {
        Logger.instance.info("$logTag connected to device : ${device.address}")
        pendingAddress = null
        pendingDevice = null
        connectRetries = defaultRetries
        // An existing BluetoothConnection is reused and given the new socket; onDisconnected
        // leaves it in place, so only resetConnection causes a fresh one.
        if (socketThread == null) {
            socketThread = BluetoothConnection(socket)
        } else {
            socketThread?.connect(socket)
        }
        connecting = false
        socketThread?.let { callback?.onDeviceConnected(device, it) }
    }

    /**
     * Devices without a name are rejected even for NONE. All other models require both "weldevik"
     * and "android" in the name, ignoring case.
     */
    fun isTargetDevice(device: BluetoothDevice): Boolean {
        val name = device.name ?: return false
        if (deviceType == DeviceModel.NONE) return true
        if (!name.contains("weldevik", true) || !name.contains("android", true)) return false
        // Example: "Weldevik-3 Android" passes for WIDE and for GLOBAL, since it lacks "cn", but
        // fails for CN and LIPSE.
        return when (deviceType) {
            DeviceModel.GLOBAL -> !name.contains("cn", true)
            DeviceModel.CN -> name.contains("cn", true)
            DeviceModel.LIPSE -> name.contains("weldevik-1", true) || name.contains("weldevik-0", true)
            DeviceModel.LIPSE_SHARE -> name.contains("weldevik-2", true)
            DeviceModel.WIDE -> name.contains("weldevik-3", true)
            DeviceModel.NONE -> true
        }
    }

    /**
     * Synchronized on this instance because the receiver, the posted pairing tasks and the retry
     * path all call it.
     */
    @Synchronized fun connectTo(device: BluetoothDevice)
    {
        if (needsReset)
        {
            needsReset = false;
            connecting = false;
            connectRetries = defaultRetries;
            callback?.onConnecting()
        }
        // Cancelling a running scan sets discoveryRetries to 0, so the finish broadcast that
        // follows reports onCancelled instead of scanning again.
        stopDiscovery();
        pendingDevice = device;

        if (device.bondState == BluetoothDevice.BOND_BONDED)
        {
            // Counted before the thread starts, so an attempt that fails while the thread is being
            // created also uses up a retry.
            connectRetries--;
            connecting = true;
            Logger.instance.info("$logTag Connecting to device: ${device.address}")
            socketConnector.listener.onConnected()
            try {
                val connectThread = SocketConnector.ConnectThread(device, socketConnector.listener)
                socketConnector.connectThread = connectThread
                connectThread.start()
            } catch (e: Exception) {
                // A failure to create or start the thread goes through the same retry path as a
                // failed connect.
                socketConnector.listener.onPacketReceived(ErrorCode.SOCKET_NOT_CONNECTED)
            }
        }
        else {
            pairing = true;
            // Pairing runs on the main looper; connectRetries is left unchanged, so a pairing
            // round does not count as an attempt.
            Handler(Looper.getMainLooper()).post(PairTask(device))
        }
    }

    private inner class PairTask(private val device: BluetoothDevice): Runnable{

        override fun run() {
            Logger.instance.info("$logTag Pairing to device: ${device.address}")
            val method = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond")
            method.invoke(device) as Boolean
            // Gives pairing 15 seconds before TimeoutCheck decides.
            Handler(Looper.getMainLooper()).postDelayed(TimeoutCheck(), 15000L)
        }

        private inner class TimeoutCheck : Runnable {
            override fun run() {
                if (pairing)
                {
                    Logger.instance.info("$logTag Pairing time out: ${device.address}")
                    // Covers a bond that finished without the broadcast having cleared pairing.
                    if (device.bondState == BluetoothDevice.BOND_BONDED)
                    {
                        pairing = false;
                        connectTo(device)
                    }
                    else
                    {
                        notifyError(ErrorCode.REQUESTED_DEVICE_NOT_PAIRED)
                    }
                }
            }
        }
    }

    /**
     * Returns only bonded devices that pass isTargetDevice, using the same name rules as scanning.
     */
    fun listPairedDevices(): ArrayList<BluetoothDevice> {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val pairedDevices: Set<BluetoothDevice> = bluetoothAdapter.bondedDevices
        val pairDevices = pairedDevices.toList()
        val targetedDevices = ArrayList<BluetoothDevice>()
        pairDevices.forEach {
            if (isTargetDevice(it))
            {
                targetedDevices.add(it)
            }
        }
        return targetedDevices
    }

    /**
     * Clears the pending target and retries but keeps socketThread, so the next onSocketConnected
     * reuses it.
     */
    fun onDisconnected()
    {
        Logger.instance.info("$logTag disconnected")
        connecting = false;
        connectRetries = defaultRetries
        pendingAddress = null
        pendingDevice = null
        callback?.onScanStarted()
    }


    fun setCallback(callback: BluetoothEventListener)
    {
        this.callback = callback;
    }

    /**
     * If a scan is already running, no new one starts and the count is set to defaultRetries - 1,
     * which is 2 scans left.
     */
    fun startDiscovery2()
    {
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering)
        {
            discoveryRetries = defaultRetries - 1;
            callback?.onScanStopped()
        }
        else {
            discoveryRetries--;
            val result = BluetoothAdapter.getDefaultAdapter().startDiscovery();
            print(result)
            BluetoothAdapter.getDefaultAdapter().startDiscovery();
        }
    }
    fun stopDiscovery()
    {
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering)
        {
            discoveryRetries = 0;
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        }
        else
        {
            callback?.onCancelled();
        }
    }

    /**
     * Resets the shared connect state before onFailure, so a later connectTo starts with full
     * retries and no pending target.
     */
    fun notifyError(error: ErrorCode)
    {
        Logger.instance.info("$logTag connection error : ${error}")
        connecting = false;
        connectRetries = defaultRetries
        pendingAddress = null
        pendingDevice = null
        callback?.onFailure(error)
    }

    @JvmField val tag = logTag
    /**
     * Alias of connectRequested, read and cleared by connectTo.
     */
    var needsReset: Boolean
        get() = connectRequested
        set(value) {
            connectRequested = value
        }
    var isConnecting: Boolean
        get() = connecting
        set(value) {
            connecting = value
        }
    /**
     * Exposes the same list the receiver fills, not a copy.
     */
    val discoveredDevices get() = foundDevices

    /**
     * Each of these wrappers only forwards to the method named in its body.
     */
    fun connect(device: BluetoothDevice) = connectTo(device)

    fun getPairedDevices() = listPairedDevices()

    fun startDiscovery() = startDiscovery2()

    fun startScan() = startDiscovery2()

    fun stopScan() = stopDiscovery()

    /** Forgets the socket and any pending connect, without telling the callback. */
    fun resetConnection() {
        socketThread = null
        connecting = false
        pendingAddress = null
        pendingDevice = null
    }
}
