package weldevik.session;

import app.bluetooth.Status2;
import app.bluetooth.packet.RequestPacket;
import printer.protocol.ResultCode;

/**
 * Sends each command a session issues and receives its final status.
 */
public interface FirmwareUpdateListener {
    void sendCommand(RequestPacket requestPacket);

    void onFinished(Status2 status, ResultCode resultCode);
}
