package app.bluetooth;

/**
 * Reasons reported through ConnectionListener.onError and BluetoothEventListener.onFailure.
 */
public enum ErrorCode {
    /**
     * Peripheral did not paired yet.
     */
    NO_PAIRED_DEVICES,
    /**
     * User paired other peripheral.
     */
    REQUESTED_DEVICE_NOT_PAIRED,
    SOCKET_CONNECT_FAILED,
    STREAM_CLOSED,
    SOCKET_NOT_CONNECTED
}
