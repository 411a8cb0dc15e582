/*
 * Decodes a response whose payload starts with one big-endian four-byte int, stored in value once
 * the base constructor reports status OK.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class IntValueResponse extends ResponsePacket {

    /**
     * Null unless status is OK. Bytes 0x00 0x00 0x01 0x00 give 256, and a payload under four bytes
     * raises EOFException instead.
     */
    public Integer value;

    public IntValueResponse(byte[] data) {
        super(data);

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);
                    value = dis.readInt();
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
