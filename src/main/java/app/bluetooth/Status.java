package app.bluetooth;

/**
 * Codes are not consecutive: 1002 and 1008 are unused, and OPERATION_TIMEOUT (1009) follows
 * WELDEVIK_ERROR (1100).
 */
public enum Status {
    /**
     * Job succeed.
     */
    OK(0),

    CANCELLED(1),

    /**
     * Request is started while not initialized.
     */
    NOT_INITIALIZE(1000),

    /**
     * New request arrived while previous task is not finished.
     */
    CONCURRENT_REQUEST(1001),

    /**
     * Device was disconnected.
     */
    CONNECTION_LOSE(1003),
    INVALID_CHECKSUM(1004),
    INVALID_RESPONSE(1005),

    /**
     * Feature not supported by the device.
     */
    NOT_SUPPORTED(1006),

    APP_UPDATE_REQUIRED(1007),

    WELDEVIK_ERROR(1100),
    OPERATION_TIMEOUT(1009);

    @SuppressWarnings("WeakerAccess")
    public final int code;

    Status(int code) {
        this.code = code;
    }
}
