/*
 * Opens an RFCOMM socket to a Bluetooth device on a background thread and reports the result to a
 * ConnectionListener. ConnectThread first tries the standard socket factory, secure or insecure.
 * If that throws, it closes the partial socket and tries again through reflection. A connected
 * socket is handed to onSocketConnected, and any failure is reported as SOCKET_CONNECT_FAILED
 * through onPacketReceived. The outer connector keeps the current thread and exposes the listener.
 */
package app.bluetooth2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import app.bluetooth.ErrorCode
import printer.protocol.log.Logger
import java.io.IOException
import java.util.UUID

class BluetoothConnector(context: Context, private var eventListener: ConnectionListener) : BaseTransport() {

    class ConnectThread(
        val device: BluetoothDevice, eventListener: ConnectionListener, val secure: Boolean = true
    ) : Thread() {
        var listener = eventListener

        private var socket: BluetoothSocket? = null
        var uuid: UUID? = null

        init {
            try {
                // uuid is set to the SPP UUID whether or not the device reports any UUIDs.
                uuid = if (device.uuids == null || device.uuids.size <= 0) {
                    BluetoothConstants.sppUuid
                } else {
                    BluetoothConstants.sppUuid
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Logger.info("Error on thread constructor")
                listener.onPacketReceived(ErrorCode.SOCKET_CONNECT_FAILED)
            }
        }

        /** Tries the same device again on a new thread. */
        fun retry() = ConnectThread(device, listener, secure).start()

        override fun run() {
            super.run()
            // This local flag records whether the connect succeeded and decides which listener
            // call is made at the end.
            var eventListener = true
            try {
                socket = if (secure) device.createRfcommSocketToServiceRecord(uuid)
                else device.createInsecureRfcommSocketToServiceRecord(uuid)
                if (socket != null) socket?.connect() else eventListener = false
            } catch (e: IOException) {
                // The socket from the failed attempt is closed before the fallback replaces it. An
                // error while closing is ignored.
                try { socket?.close() } catch (ce: IOException) { }
                // Fall back to creating the socket through reflection
                try {
                    if (secure) {
                        // In secure mode the fallback opens channel 1 through the device's
                        // createRfcommSocket method. In insecure mode it calls the insecure
                        // service-record factory reflectively with the same uuid.
                        val method = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType!!)
                        socket = method.invoke(device, 1) as BluetoothSocket
                    } else {
                        val method =
                            device.javaClass.getMethod("createInsecureRfcommSocketToServiceRecord", UUID::class.java)
                        socket = method.invoke(device, uuid!!) as BluetoothSocket
                    }
                    if (socket != null) socket?.connect() else eventListener = false
                } catch (e1: Exception) {
                    try { socket?.close() } catch (ce: IOException) { }
                    e1.printStackTrace()
                    eventListener = false
                }

            }
            // Exactly one listener call is made: the connected socket on success, or
            // SOCKET_CONNECT_FAILED otherwise.
            if (eventListener) {
                Logger.error("eventListener success")
                socket?.let {
                    listener.onSocketConnected(device, it)
                }

            } else {
                Logger.error("eventListener failed")
                listener.onPacketReceived(ErrorCode.SOCKET_CONNECT_FAILED)
            }
        }
    }

    /**
     * Holds the thread for the attempt in progress. It is null until one is assigned.
     */
    var connectThread: ConnectThread? = null
    val listener: ConnectionListener get() = eventListener

}
