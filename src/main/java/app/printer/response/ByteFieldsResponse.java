/*
 * Decodes eight consecutive signed payload bytes into eight boxed fields, in declaration order,
 * after the base constructor has split the packet into status and payload.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ByteFieldsResponse extends ResponsePacket {

    /**
     * This field and the seven below it stay null unless parsing runs.
     */
    public Byte mode;
    public Integer channel;
    public Integer speed;
    public Integer level;
    public Integer gain;
    public Integer offset;
    public Integer bias;
    public Integer limit;

    public ByteFieldsResponse(byte[] data) {
        super(data);

        // The check is on the whole packet array, not the payload. It runs before the status test
        // below, so a packet shorter than 16 bytes gets its status and error message set before
        // the parse decision.
        if (data.length < 16) {
            setStatus(Status.INVALID_RESPONSE);
            this.errorMessage = "Response packet size should be >= 16";
        }

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);

                    // Order matters: each read consumes the next byte, so payload bytes 0 to 7 map
                    // to mode through limit. A payload shorter than 8 bytes ends in an
                    // EOFException, which rethrow passes on unchecked.
                    mode = dis.readByte();
                    channel = (int) dis.readByte();
                    speed = (int) dis.readByte();
                    level = (int) dis.readByte();
                    gain = (int) dis.readByte();
                    offset = (int) dis.readByte();
                    bias = (int) dis.readByte();
                    limit = (int) dis.readByte();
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
