/*
 * Decodes a big-endian signed short followed by a signed byte from the payload into count and
 * status2. The base constructor has already set status and payload.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ShortByteResponse extends ResponsePacket {

    public int count;
    /**
     * Separate from the inherited status field that the constructor tests. This one only holds the
     * third payload byte.
     */
    public int status2;

    public ShortByteResponse(byte[] data) {
        super(data);

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);
                    // Three bytes are needed. For example, 0x01 0x00 0x02 gives count 256 and
                    // status2 2.
                    count = dis.readShort();
                    status2 = dis.readByte();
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
