/*
 * Lets a session send each request packet and report its final status and result code.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.packet.RequestPacket;
import printer.protocol.ResultCode;

public interface FirmwareUpdateListener {
    void sendCommand(RequestPacket requestPacket);

    void onFinished(Status status, ResultCode resultCode);
}
