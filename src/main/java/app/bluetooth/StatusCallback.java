package app.bluetooth;

import printer.protocol.ResultCode;

/**
 * Clients can check Returned status in this object.
 */
public interface StatusCallback {
    /**
     * error is null when canSend or checkReady rejects a request before it starts.
     */
    void onComplete(Status status, ResultCode error);
}
