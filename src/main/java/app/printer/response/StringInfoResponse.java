/*
 * Decodes a device information reply. The first payload byte names which item is carried, and a
 * string of up to 255 bytes follows, prefixed by its one-byte length. The string is decoded with
 * the platform default charset.
 */
package app.printer.response;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.DeviceInfoType;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public final class StringInfoResponse extends ResponsePacket {

    /**
     * Null when the selector byte is outside 0x00 to 0x08. The string is still read in that case,
     * so text can be set while infoType is null.
     */
    public DeviceInfoType infoType;
    public String text;

    public StringInfoResponse(byte[] data) {
        super(data);

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);

                    switch (dis.readByte()) {
                        default:
                            infoType = null;
                            break;

                        case 0x00:
                            infoType = DeviceInfoType.MANUFACTURER_NAME;
                            break;

                        case 0x01:
                            infoType = DeviceInfoType.MODEL_NUMBER;
                            break;

                        case 0x02:
                            infoType = DeviceInfoType.SERIAL_NUMBER;
                            break;

                        case 0x03:
                            infoType = DeviceInfoType.HW_REVISION;
                            break;

                        case 0x04:
                            infoType = DeviceInfoType.FW_REVISION;
                            break;

                        case 0x05:
                            infoType = DeviceInfoType.SW_REVISION;
                            break;

                        case 0x06:
                            infoType = DeviceInfoType.SYSTEM_ID;
                            break;

                        case 0x07:
                            infoType = DeviceInfoType.REGULATORY_DATA;
                            break;

                        case 0x08:
                            infoType = DeviceInfoType.PNP_ID;
                            break;
                    }

                    // Length-prefixed string
                    int size = dis.readUnsignedByte();
                    // The length comes from readUnsignedByte, so it lies in 0 to 255 and the array
                    // size is never negative. A length byte of 0 gives an empty string.
                    final byte[] str = new byte[size];
                    // readFully throws EOFException when fewer than size bytes remain after the
                    // prefix. For example, a prefix of 5 followed by three bytes fails.
                    dis.readFully(str, 0, size);

                    // Charset.defaultCharset depends on the running JVM, so the same bytes may
                    // decode differently across environments.
                    Charset defaultCharset = Charset.defaultCharset();
                    text = new String(str, defaultCharset);
                } else {
                    throw new NullPointerException();
                }
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }


    /**
     * The result is just the base class string; infoType and text are not appended.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append("");

        return sb.toString();
    }

    // Lets a checked exception leave the constructor unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
