/*
 * Decodes a sensor description: a type code, an index, a position, a span and three shorts. Single
 * padding bytes between groups are read and dropped. Defaults are set before parsing, so a packet
 * that is not parsed still reports UNKNOWN and index -1.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.PrinterMaker;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SensorInfoResponse extends ResponsePacket {

    public PrinterMaker sensorType;

    public int index;
    public int position;
    public int span;
    public short start;
    public short end;
    public short step;

    public SensorInfoResponse(byte[] data) {
        super(data);

        // These defaults are what a caller sees when the packet is short or status is not OK.
        sensorType = PrinterMaker.UNKNOWN;
        index = -1;

        // Checks the whole packet length, not the payload, and runs before the status test.
        if (data.length < 21) {
            setStatus(Status.INVALID_RESPONSE);
            this.errorMessage = "Response packet size should be >= 21";
        }

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);

                    // Unrecognised codes keep UNKNOWN
                    switch (dis.readByte()) {
                        default:
                            break;

                        case 0x00:
                            sensorType = PrinterMaker.FUTABA;
                            break;

                        case 0x01:
                            sensorType = PrinterMaker.TOHOKU;
                            break;
                    }

                    // Payload layout in bytes: type, index, pad, position (2), span, pad, start
                    // (2), end (2), step (2), thirteen in all. Each pad byte is read only to move
                    // the stream forward.
                    index = dis.readByte();
                    dis.readByte();

                    position = dis.readShort();
                    // span comes from a signed byte, so values above 0x7F read as negative.
                    span = dis.readByte();
                    dis.readByte();

                    start = dis.readShort();
                    end = dis.readShort();
                    step = dis.readShort();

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
