/*
 * Decodes the first payload byte into a boxed Byte, after marking packets whose whole length is
 * under 20 bytes as invalid.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SingleByteResponse extends ResponsePacket {

    /**
     * Stays null when parsing is skipped. It keeps the raw signed byte without widening it to int.
     */
    public Byte value;

    public SingleByteResponse(byte[] data) {
        super(data);

        // Compares the full packet array, not the payload. It runs before the status test that
        // decides whether the byte is read.
        if (data.length < 20) {
            setStatus(Status.INVALID_RESPONSE);
            this.errorMessage = "Response packet size should be >= 20";
        }

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);
                    value = dis.readByte();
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
