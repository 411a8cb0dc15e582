/*
 * When status is OK, reads one big-endian int from the payload and discards it. The object carries
 * only what ResponsePacket already parsed.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PingResponse extends ResponsePacket {

    public PingResponse(byte[] data) {
        super(data);

        try {
            if (status == Status.OK) {
                ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                DataInputStream dis = new DataInputStream(bais);
                // The value is dropped. The only effect of the read is that a payload shorter than
                // four bytes throws EOFException out of the constructor.
                dis.readInt();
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
