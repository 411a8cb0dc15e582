/*
 * Decodes four big-endian signed shorts, eight payload bytes, into four int fields in order, after
 * flagging packets whose whole length is under 16 bytes.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class QuadShortResponse extends ResponsePacket {

    /**
     * Each of the four fields keeps 0 when parsing does not run, and otherwise holds -32768 to
     * 32767.
     */
    public int first;
    public int second;
    public int third;
    public int fourth;

    public QuadShortResponse(byte[] data) {
        super(data);

        // Compares the full packet array and runs before the status test below.
        if (data.length < 16) {
            setStatus(Status.INVALID_RESPONSE);
            this.errorMessage = "Response packet size should be >= 16";
        }

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);

                    // readShort is signed and sign-extends into int, so bytes 0xFF 0xFE give -2
                    // rather than 65534.
                    first = dis.readShort();
                    second = dis.readShort();
                    third = dis.readShort();
                    fourth = dis.readShort();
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
