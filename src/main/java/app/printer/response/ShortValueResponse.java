/*
 * Decodes a response whose payload starts with one big-endian signed short, widened into value
 * when status is OK.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ShortValueResponse extends ResponsePacket {

    /**
     * Null unless parsed. It holds -32768 to 32767, so bytes 0x80 0x00 give -32768, and a one-byte
     * payload raises EOFException.
     */
    public Integer value;

    public ShortValueResponse(byte[] data) {
        super(data);

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);
                    value = (int) dis.readShort();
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
