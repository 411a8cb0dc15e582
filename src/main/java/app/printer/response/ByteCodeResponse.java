/*
 * Decodes a response packet whose payload starts with one signed byte and widens that byte into
 * value. The ResponsePacket constructor runs first and sets status and payload, which this
 * constructor then reads.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ByteCodeResponse extends ResponsePacket {

    /**
     * Stays null when status is not OK. Otherwise it holds -128 to 127, so a payload byte 0xFF
     * gives -1.
     */
    public Integer value;

    public ByteCodeResponse(byte[] data) {
        super(data);

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);
                    value = (int) dis.readByte();
                } else {
                    throw new NullPointerException();
                }
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Lets a checked exception leave the constructor unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
