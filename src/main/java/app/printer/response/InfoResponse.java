/*
 * Decodes an info response whose first payload byte picks either a voltage record or a color
 * record. Only the matching holder is filled, and the other stays null.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.InfoCategory;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class InfoResponse extends ResponsePacket {

    /**
     * Null for any selector other than 0x00 or 0x01, and then no further bytes are read.
     */
    public InfoCategory infoType;

    public ColorInfo colorInfo;
    public VoltageInfo voltageInfo;

    public InfoResponse(byte[] data) {
        super(data);

        try {
            if (status == Status.OK) {
                ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                DataInputStream dis = new DataInputStream(bais);

                switch (dis.readByte()) {
                    default:
                        infoType = null;
                        break;

                    case 0x00:
                        infoType = InfoCategory.VOLTAGE_INFO;
                        break;

                    case 0x01:
                        infoType = InfoCategory.COLOR_INFO;
                        break;
                }

                if (infoType != null) {
                    switch (infoType) {
                        case VOLTAGE_INFO:
                            voltageInfo = new VoltageInfo();
                            // Reads two big-endian signed shorts, four bytes after the selector.
                            // For example, bytes 0x0C 0x80 give a level of 3200.
                            voltageInfo.level = dis.readShort();
                            voltageInfo.limit = dis.readShort();
                            break;

                        case COLOR_INFO:
                            colorInfo = new ColorInfo();
                            // Reads a four-byte int and then three signed bytes, seven bytes after
                            // the selector. A color byte 0xFF reads as -1, so a caller needing 0
                            // to 255 must mask it with 0xFF.
                            colorInfo.code = dis.readInt();
                            colorInfo.red = dis.readByte();
                            colorInfo.green = dis.readByte();
                            colorInfo.blue = dis.readByte();
                            break;
                    }
                }
            }
        } catch (IOException e) {
            // If the payload is shorter than the chosen record, DataInputStream throws
            // EOFException, which leaves the constructor here.
            throw rethrow(e);
        }
    }

    // Lets a checked exception leave the constructor unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class VoltageInfo {

        public short level;
        public short limit;
    }

    public static final class ColorInfo {

        public int code;

        public byte red;
        public byte green;
        public byte blue;
    }
}
