/*
 * Drives the printer connection as a step machine: state picks a ConnectStep, and doAction runs it
 * by starting a Bluetooth connect or discovery, or by starting a session on the shared
 * DeviceRequest with a listener. The listeners shown here report back through handleResponse,
 * which on OK stores the next step and calls doAction again; otherwise it resets and schedules a
 * refresh, or retries later through tasks posted on the main looper. Bluetooth events from
 * btcService arrive through the BluetoothEventListener overrides, which set the isConnected,
 * isConnecting and isBusy flags and restart the chain. The last connected device is kept in
 * AppPreferences so AUTO_CONNECT can find it again.
 */
package app.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.bluetooth.BluetoothConnection
import app.bluetooth.BluetoothConnector
import app.bluetooth.BluetoothEventListener
import app.bluetooth.DeviceRequest.defaultInstance as DeviceRequest
import app.bluetooth.ErrorCode
import app.bluetooth.ModelTaskCallback as InfoSessionListener
import app.bluetooth.Status as Status2
import app.bluetooth.StatusCallback
import app.dialog.AppPreferences
import app.dialog.token.DisconnectReason
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.SelectionMode
import app.eventbus.EventBus
import app.printer.led.LedPattern
import app.printer.led.LedSequence
import com.elsadex.instaxwide.WeldevikWideApplication
import weldevik.info.WeldevikClientInfo
import weldevik.info.ModeInfo
import weldevik.info.PrinterStatus
import weldevik.session.WeldevikInfoSession
import weldevik.session.PrinterStatusTask as PrinterInfoSession
import weldevik.session.SetColorDualSession
import weldevik.session.SetColorSession
import weldevik.session.VoltageColorTask
import kotlin.jvm.internal.Ref.ObjectRef
import printer.protocol.PrintTiming
import printer.protocol.ResultCode
import printer.protocol.SleepSetting
import printer.protocol.log.Logger
import printer.protocol.log.info

/**
 * 用來聯繫printer做初始化的合

 */
class BluetoothPrinterService() : BluetoothEventListener {
    /**
     * Must be assigned before startService, doAction or any other member that reads it, or Kotlin
     * throws on access.
     */
    lateinit var btcService: BluetoothConnector
    /**
     * Device name and address; its second value is the address AUTO_CONNECT later looks up.
     */
    @JvmField var deviceInfo: Pair<String, String>? = null
    /**
     * Set when INIT_WELDEVIK starts a session; while it or isConnecting is true, startService does
     * not begin AUTO_CONNECT.
     */
    var isBusy = false
    /**
     * True from the start of a connect attempt until the info step or a failure; it keeps
     * AUTO_CONNECT from starting a second attempt.
     */
    var isConnecting = false
    @JvmField var isConnected = false
    /**
     * Writing this property also copies the value into printerStatus, so both stay equal when set
     * through here.
     */
    var currentModel: PrinterStatus? = null
        set(value) {
            field = value
            printerStatus = value
        }
    /**
     * True only when the last sleep-setting read reported zero minutes.
     */
    var printerReady = false
    var retryCount = 0
    @JvmField var isSending = false
    /**
     * Step that doAction runs next; handleResponse and the deferred tasks change it before calling
     * back in.
     */
    var state = ConnectStep.AUTO_CONNECT
    @JvmField var printMode = SelectionMode.AUTO
    var retryIndex = -1
    companion object {

        /**
         * Shared completion path for step sessions, where step is the step to run next on success.
         * Example: INIT_WELDEVIK finishing with OK sets state to GET_PRINTER_COLOR and runs it at
         * once; any status other than OK, a lost connection or the now-printing error schedules
         * SetActionTask after 100 ms instead.
         */
        @JvmStatic fun handleResponse(service: BluetoothPrinterService, status: Status2, code: ResultCode?, step: ConnectStep) {
            Logger.instance.info("$TAG: onResponse, status: ${status}($code)")
            if (status == Status2.OK) {
                service.state = step
                service.doAction()
            }
            else if (status == Status2.CONNECTION_LOSE) {
                // A lost link clears the connection and both flags so the AUTO_CONNECT guards pass
                // again, then posts RefreshTask one second later.
                QrPrintAnalytics.getInstance().logBtDisconnect(DisconnectReason.CONNECTION_LOST)
                service.resetConnection()
                service.isConnecting = false
                service.isBusy = false
                Handler(Looper.getMainLooper()).postDelayed(RefreshTask(service), 1000)
            }
            else if (status == Status2.WELDEVIK_ERROR && code == ResultCode.NOW_PRINTING_ERROR) {
                // The printer reports it is printing, so the wait is 10 seconds rather than 100
                // ms.
                Handler(Looper.getMainLooper()).postDelayed(SetActionRetryTask(service, step), 10000)
            }
            else {
                Handler(Looper.getMainLooper()).postDelayed(SetActionTask(service, step), 100)
            }
        }

        const val TAG = "WeldevikBluetoothService"

        /**
         * Lazily reads Holder.instance; INSTANCE below reads the same val, so both give one
         * object.
         */
        private val holder = lazy { Holder.instance }

        /**
         *
         * 取得singleton instance, singleton initial只有在被呼叫才會建data field, 用來減少cost
         */
        @JvmStatic fun getInstance(): BluetoothPrinterService {
            return holder.value
        }

        @JvmField val INSTANCE: BluetoothPrinterService = Holder.instance
    }
    private class Holder {
        companion object {
            val instance = BluetoothPrinterService()
        }
    }

    /**
     * Runs the step in state. A step that needs a connection and finds none switches to
     * AUTO_CONNECT and recurses; AUTO_CONNECT recurses only when connected, so the chain stays
     * shallow, e.g. GET_PRINTER_INFO while disconnected goes to AUTO_CONNECT and then to a connect
     * attempt.
     */
    fun doAction()
    {
        // Clearing the flags here does not return; the step below still runs, and AUTO_CONNECT
        // checks autoConnect again before connecting.
        if (!btcService.autoConnect)
        {
            Log.i("WeldevikApplication", "doAction stopped")
            isConnecting = false
            isBusy = false
        }
        Log.i("WeldevikApplication", "doAction ${state}")
        when (state) {

            ConnectStep.AUTO_CONNECT -> {
                // Already connected: skip straight to the info step.
                if (isConnected) {
                    state = ConnectStep.INIT_WELDEVIK
                    doAction()
                }
                else {
                    isBusy = false
                    // Filled by onDeviceConnected and cleared by onScanStarted; without it the
                    // service stops instead of connecting.
                    val lastDevice = AppPreferences.instance.lastConnectedDevice
                    if (lastDevice != null) {
                        // A pending attempt is left alone, so repeated calls do not start parallel
                        // connects.
                        if (!isConnecting) {
                            // Clears isConnected and the model and posts a null PrinterInfoEvent
                            // before the new attempt.
                            resetConnection()
                            if (btcService.autoConnect) {
                                isConnecting = true
                                printMode = SelectionMode.AUTO
                                val address = lastDevice.second
                                btcService.autoConnect = true
                                // Only bonded devices are matched, by address.
                                val device = btcService.getPairedDevices().firstOrNull { it.address == address }
                                if (device != null) {
                                    Logger.instance.info("${btcService.tag} auto connect connecting: $address")
                                    btcService.connect(device)
                                }
                                else {
                                    // not paired yet: remember the address and scan for it
                                    Logger.instance.info("${btcService.tag} auto connect device not paired: $address")
                                    btcService.pendingAddress = address
                                    btcService.startDiscovery()
                                }
                            }
                        }
                    }
                    else {
                        stopService()
                    }
                }
            }

            ConnectStep.INIT_WELDEVIK -> {
                if (isConnected) {
                    isConnecting = false
                    isBusy = true
                    // Its onComplete advances to GET_PRINTER_COLOR through handleResponse.
                    val callback = PrinterColorListener(this)
                    // If canSend refuses, no session starts and the state is left at INIT_WELDEVIK.
                    if (DeviceRequest.canSend(callback)) {
                        DeviceRequest.callback = callback
                        // The listener is wrapped in InfoSessionListener together with
                        // DeviceRequest.
                        val session = WeldevikInfoSession(DeviceRequest, InfoSessionListener(DeviceRequest, callback))
                        DeviceRequest.task = session
                        // DeviceRequest is marked busy before start; the busy checks elsewhere in
                        // this class test this flag.
                        DeviceRequest.busy = true
                        session.start()
                    }
                }
                else {
                    isConnecting = false
                    state = ConnectStep.AUTO_CONNECT
                    doAction()
                }
            }

            ConnectStep.GET_PRINTER_COLOR -> {
                if (isConnected) {
                    val callback = ColorEventListener(this)
                    if (DeviceRequest.checkReady(callback)) {
                        DeviceRequest.task = VoltageColorTask(DeviceRequest, callback)
                        DeviceRequest.begin(callback)
                    }
                }
                else {
                    state = ConnectStep.AUTO_CONNECT
                    doAction()
                }
            }

            ConnectStep.GET_AUTO_SLEEP_SETTINGS -> {
                if (isConnected) {
                    // PrinterInfoListener sets printerReady from the reply and, on OK, advances to
                    // GET_PRINTER_INFO.
                    DeviceRequest.startTask(ModeInfo(SleepSetting.GET_CURRENT_SLEEP_SETTING), PrinterInfoListener(this))
                }
                else {
                    state = ConnectStep.AUTO_CONNECT
                    doAction()
                }
            }

            ConnectStep.GET_PRINTER_INFO -> {
                if (isConnected) {
                    // While another request runs or a print is being sent, the step is retried
                    // after 100 ms through PrinterInfoRetryTask.
                    if (DeviceRequest.busy || isSending) {
                        Handler(Looper.getMainLooper()).postDelayed(PrinterInfoRetryTask(this), 100)
                    }
                    else {
                        // These ObjectRef holders start empty and are handed only to
                        // AutoSleepListener together with the service.
                        val task = ObjectRef<PrinterInfoSession>()
                        val currentModel = ObjectRef<PrinterStatus>()
                        val callback = AutoSleepListener(task, currentModel, this)
                        if (DeviceRequest.canSend(callback)) {
                            DeviceRequest.task = PrinterInfoSession(DeviceRequest, callback)
                            DeviceRequest.begin(callback)
                        }
                    }
                }
                else {
                    state = ConnectStep.AUTO_CONNECT
                    doAction()
                }
            }

            ConnectStep.EXTEND_AUTOSLEEP_TIME -> {
                if (isConnected) {
                    // Same 100 ms wait as GET_PRINTER_INFO, but through PrinterInfoTask.
                    if (DeviceRequest.busy || isSending) {
                        Handler(Looper.getMainLooper()).postDelayed(PrinterInfoTask(this), 100)
                    }
                    else {
                        // PrinterTaskListener answers two seconds after completion through
                        // PrinterStatusTask, not through handleResponse.
                        DeviceRequest.startTask(ModeInfo(SleepSetting.EXTEND_CURRENT_SLEEP_SETTING), PrinterTaskListener(this))
                    }
                }
                else {
                    state = ConnectStep.AUTO_CONNECT
                    doAction()
                }
            }
        }
    }

    /**
     * Because currentModel's setter runs, printerStatus is cleared too, and PrinterInfoEvent
     * subscribers then see null.
     */
    fun resetConnection() {
        Log.i("WeldevikApplication", "onConnctionLoseOccured")
        isConnected = false
        currentModel = null
        notifyModelChanged()
    }

    /**
     * completion runs at once when disconnected and, once a session starts, on any status from its
     * callback; while DeviceRequest is busy the call is reposted after 100 ms as PatternTask.
     */
    fun printPattern(mode: PrintTiming, pattern: LedPattern, completion: () -> Unit) {
        if (!isConnected) {
            completion()
        }
        else {
            if (DeviceRequest.busy) {
                Handler(Looper.getMainLooper()).postDelayed(PatternTask(this, mode, pattern, completion), 100)
            } else {
                val callback = object : StatusCallback {
                    override fun onComplete(status: Status2, code: ResultCode?) {
                        completion()
                    }
                }
                if (DeviceRequest.checkReady(callback)) {
                    DeviceRequest.task = SetColorSession(mode, pattern.duration, pattern.repeat, pattern.colors, DeviceRequest, callback)
                    DeviceRequest.begin(callback)
                }
            }
        }
    }

    /**
     * Registers this object for Bluetooth events and starts AUTO_CONNECT only when no attempt or
     * session is in progress.
     */
    fun startService() {
        Log.i("WeldevikApplication", "startService")
        // Auto-connect is on only when the adapter is enabled and WeldevikWideApplication.n is
        // false.
        btcService.autoConnect = BluetoothAdapter.getDefaultAdapter().isEnabled
                && !WeldevikWideApplication.n

        btcService.setCallback(this)
        if (!isConnecting) {
            if (!isBusy) {
                state = ConnectStep.AUTO_CONNECT
                doAction()
            }
        }
    }

    /**
     * Turns off auto-connect and discovery; the connection flags and any open link are left as
     * they are.
     */
    fun stopService() {
        Log.i("WeldevikApplication", "stopService")
        btcService.autoConnect = false
        btcService.stopDiscovery()
    }

    /**
     * Posts the current model, possibly null, so subscribers learn of both loss and new info.
     */
    fun notifyModelChanged() {
        val info = currentModel
        EventBus.post(PrinterInfoEvent(info))
    }

    /**
     * Wires the new connection to DeviceRequest before doAction starts INIT_WELDEVIK, whose
     * session goes through DeviceRequest.
     */
    override fun onDeviceConnected(device: BluetoothDevice, connection: BluetoothConnection) {
        Logger.instance.info("$TAG onConnected: ${device.address}")
        Log.i("WeldevikApplication", "onConnected")
        val clientInfo = WeldevikClientInfo(0, 1, 0, 0, 0, 0, 0)
        DeviceRequest.connection = connection
        DeviceRequest.requestInfo = clientInfo
        DeviceRequest.connectionLost = false
        // Incoming connection and reader events go to DeviceRequest.
        connection.listener = DeviceRequest
        connection.reader?.listener = DeviceRequest

        deviceInfo = Pair(device.name, device.address)
        isConnected = true
        // Stored so a later AUTO_CONNECT can reconnect to this address.
        AppPreferences.instance.lastConnectedDevice = deviceInfo
        state = ConnectStep.INIT_WELDEVIK
        doAction()
        // ConnectSuccessTask runs one second after the info step has begun.
        Handler(Looper.getMainLooper()).postDelayed(ConnectSuccessTask(this), 1000)
    }

    override fun onSearching() {
    }

    override fun onCancelled() {
    }

    /**
     * Bluetooth going idle: a disconnect is logged only if a printer was connected, then
     * auto-connect stops and the model is cleared.
     */
    override fun onIdle() {
        Log.i("WeldevikApplication", "onDisabled")
        if (isConnected) {
            QrPrintAnalytics.getInstance().logBtDisconnect(DisconnectReason.CONNECTION_LOST)
        }
        isConnecting = false
        isBusy = false
        stopService()
        resetConnection()
    }

    override fun onConnecting() {
    }

    /**
     * startService computes autoConnect again the same way, so both writes agree.
     */
    override fun onReady() {
        Log.i("WeldevikApplication", "onEnabled")
        btcService.autoConnect = BluetoothAdapter.getDefaultAdapter().isEnabled
                && !WeldevikWideApplication.n

        startService()
    }

    /**
     * Forgets everything, including the stored device; a later AUTO_CONNECT then finds none and
     * calls stopService.
     */
    override fun onScanStarted() {
        Log.i("WeldevikApplication", "onDisconnected")
        deviceInfo = null
        isConnected = false
        AppPreferences.instance.lastConnectedDevice = null
        isBusy = false
        isConnecting = false
        retryIndex = -1
        currentModel = null
        notifyModelChanged()
        retryCount = 0
    }

    override fun onScanStopped() {
    }

    /**
     * Clears the attempt flags so the AUTO_CONNECT guard passes, then tries the stored device
     * again.
     */
    override fun onFailure(error: ErrorCode) {
        Log.i("WeldevikApplication", "onError")
        Logger.instance.info("$TAG onError: $error, checkAndAutoConnectDevice")
        isConnecting = false
        isBusy = false
        retryIndex = -1
        state = ConnectStep.AUTO_CONNECT
        retryCount = 0
        doAction()
    }

    /**
     * Same flow as printPattern, but also sends the post colors through SetColorDualSession and
     * reposts as StartPatternTask.
     */
    fun printRgbPattern(mode: PrintTiming, pattern: LedSequence, completion: () -> Unit) {
        if (!isConnected) {
            completion()
        }
        else {
            if (DeviceRequest.busy) {
                Handler(Looper.getMainLooper()).postDelayed(StartPatternTask(this, mode, pattern, completion), 100)
            } else {
                val callback = object : StatusCallback {
                    override fun onComplete(status: Status2, code: ResultCode?) {
                        completion()
                    }
                }
                if (DeviceRequest.checkReady(callback)) {
                    DeviceRequest.task = SetColorDualSession(mode, pattern.duration, pattern.repeat, pattern.colors, pattern.postColors, DeviceRequest, callback)
                    DeviceRequest.begin(callback)
                }
            }
        }
    }

    /**
     * Declaration order is not the run order; the next step is whatever handleResponse or a task
     * stores in state.
     */
    enum class ConnectStep {
        AUTO_CONNECT, INIT_WELDEVIK, GET_PRINTER_COLOR, GET_AUTO_SLEEP_SETTINGS, GET_PRINTER_INFO, EXTEND_AUTOSLEEP_TIME
    }


    /**
     * Kept equal to currentModel by its setter; writing this field directly does not update
     * currentModel.
     */
    @JvmField var printerStatus: PrinterStatus? = null
    /**
     * Read by executeAction, which copies it into state.
     */
    @JvmField var pendingAction = ConnectStep.AUTO_CONNECT
    @JvmField var printAttemptCount = 0
    val connectedDevice get() = deviceInfo
    /**
     * Plain alias for isSending, which the info steps check before sending.
     */
    var sending: Boolean
        get() = isSending
        set(value) {
            isSending = value
        }

    /**
     * Runs pendingAction, the step a deferred task stored on the service.
     */
    fun executeAction() {
        state = pendingAction
        doAction()
    }

    /**
     * After a lost connection: starts again from AUTO_CONNECT.
     */
    fun refresh() {
        state = ConnectStep.AUTO_CONNECT
        doAction()
    }

    fun setPrintMode(mode: SelectionMode) {
        printMode = mode
    }

    fun getConnector() = btcService

    fun connector() = btcService

    /**
     * Closes the printer's socket and forgets the connection and the stored printer, as the
     * picker's disconnect button does.
     */
    fun disconnect() {
        // The socket is closed only if it is still connected.
        val connection = btcService.socketThread
        if (connection != null && connection.socket.isConnected) {
            connection.socket.close()
        }
        btcService.resetConnection()
        // Reuses the scan-start reset to clear the flags, the model and the stored device.
        onScanStarted()
    }
}
