/*
 * Receives bytes read from a link, link errors, and write start and end.
 */
package app.bluetooth;

public interface ConnectionListener {

    void onData(byte[] byteArray);

    void onError(ErrorCode error);

    void onWriteStart();

    void onWriteDone();
}
