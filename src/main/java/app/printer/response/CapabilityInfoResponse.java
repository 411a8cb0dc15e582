/*
 * Decodes a capability or status response whose first payload byte selects one of six record
 * layouts, then reads only that layout's fields. Image support and battery records fill the nested
 * classes here. Printer function and print history records fill a PrinterStatus. The two camera
 * records create a Holder and only read past their bytes. Holders for other layouts stay null, so
 * which holder is non-null follows from infoType.
 */
package app.printer.response;

import app.bluetooth.Status;
import weldevik.info.Holder;
import weldevik.info.PrinterStatus;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.SupportInfoType;
import printer.protocol.TerminationStatus;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CapabilityInfoResponse extends ResponsePacket {

    /**
     * Null when the selector byte is outside 0x00 to 0x05, and then nothing after that byte is
     * read.
     */
    public SupportInfoType infoType;

    /**
     * Set only for the two camera record types. Nothing from the payload is stored in it.
     */
    public Holder functionInfo;
    /**
     * Shared by the printer function and print history layouts, which fill different fields of it.
     */
    public PrinterStatus printInfo;

    public BatteryInfo battery;
    public ImageSupportInfo imageSupport;

    public CapabilityInfoResponse(byte[] data) {
        super(data);

        // Measured against the whole packet, not the payload. The status check below then decides
        // whether parsing runs.
        if (data.length < 13) {
            setStatus(Status.INVALID_RESPONSE);
            this.errorMessage = "Response packet size should be >= 13";
        }

        try {
            if (status == Status.OK) {
                if (payload != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    DataInputStream dis = new DataInputStream(bais);

                    // readByte is signed, so a selector byte of 0x80 or higher becomes negative
                    // and falls to default, leaving infoType null.
                    switch (dis.readByte()) {
                        default:
                            infoType = null;
                            break;

                        case 0x00:
                            infoType = SupportInfoType.IMAGE_SUPPORT_INFO;
                            break;

                        case 0x01:
                            infoType = SupportInfoType.BATTERY_INFO;
                            break;

                        case 0x02:
                            infoType = SupportInfoType.PRINTER_FUNCTION_INFO;
                            break;

                        case 0x03:
                            infoType = SupportInfoType.PRINT_HISTORY_INFO;
                            break;

                        case 0x04:
                            infoType = SupportInfoType.CAMERA_FUNCTION_INFO;
                            break;

                        case 0x05:
                            infoType = SupportInfoType.CAMERA_HISTORY_INFO;
                            break;
                    }

                    if (infoType != null) {
                        switch (infoType) {
                            // Reads 12 bytes after the selector: two big-endian shorts, two bytes
                            // and one int. For example, width bytes 0x02 0x80 give 640, and values
                            // above 32767 come out negative.
                            case IMAGE_SUPPORT_INFO:
                                imageSupport = new ImageSupportInfo();
                                imageSupport.width = dis.readShort();
                                imageSupport.height = dis.readShort();
                                imageSupport.depth = dis.readByte();
                                imageSupport.format = dis.readByte();
                                imageSupport.flags = dis.readInt();
                                break;

                            // Only the first two of four bytes are kept. The last two are read and
                            // dropped.
                            case BATTERY_INFO:
                                battery = new BatteryInfo();
                                battery.level = dis.readByte();
                                battery.state = dis.readByte();
                                dis.readByte();
                                dis.readByte();
                                break;

                            case PRINTER_FUNCTION_INFO:
                                printInfo = new PrinterStatus();

                                // Bits 0-3, bits 4-6 and bit 7 of the first byte
                                int functionBits = dis.readByte();
                                // Worked example for the byte 0xA5. readByte gives -91, masking
                                // with 0x0F gives pendingCount 5, and shifting by four then
                                // masking with 7 gives batteryState 2. Bit 7 makes connected true.
                                // The masks keep the sign extension out of every field.
                                printInfo.pendingCount = (byte) (functionBits & 0x0F);
                                printInfo.batteryState = functionBits >> 4 & 7;
                                printInfo.connected = (functionBits & 0x80) != 0;

                                if (printInfo != null) {
                                    // Bits 0-2 of the second byte
                                    int flagBits = dis.readByte();
                                    // A second byte of 0x05 sets printing and cameraMode and
                                    // leaves jammed false. Bits 3 to 7 are ignored.
                                    printInfo.printing = (flagBits & 1) != 0;
                                    printInfo.jammed = (flagBits & 2) != 0;
                                    printInfo.cameraMode = (flagBits & 4) != 0;
                                }
                                if (printInfo != null) {
                                    // readUnsignedByte yields 0 to 255, which is what lets case
                                    // 240 match; with readByte that byte would read as -16 and
                                    // land in default. Any code other than 0, 1, 2, 127 and 240
                                    // maps to OTHER_PRILIMINARY.
                                    switch (dis.readUnsignedByte()) {
                                        case 0:
                                            printInfo.job = TerminationStatus.NORMAL_TERMINATION;
                                            break;

                                        case 1:
                                            printInfo.job = TerminationStatus.CAMERA_BACK_DOOR_OPEN;
                                            break;

                                        case 2:
                                            printInfo.job = TerminationStatus.NO_FILM_ERROR;
                                            break;

                                        case 127:
                                            printInfo.job = TerminationStatus.PRINTER_PROCESSING;
                                            break;

                                        case 240:
                                            printInfo.job = TerminationStatus.ERROR_FLAG;
                                            break;

                                        default:
                                            printInfo.job = TerminationStatus.OTHER_PRILIMINARY;
                                            break;
                                    }
                                }
                                if (printInfo != null) {
                                    // One byte between the termination code and the error code is
                                    // skipped.
                                    dis.readByte();
                                }
                                if (printInfo != null) {
                                    // errorCode is a big-endian int taken from the last four bytes
                                    // of the record, so the printer function layout spans eight
                                    // bytes after the selector.
                                    printInfo.errorCode = dis.readInt();
                                }
                                break;

                            case PRINT_HISTORY_INFO:
                                printInfo = new PrinterStatus();
                                // Two big-endian ints, eight bytes after the selector, go into
                                // sequence and then version.
                                printInfo.sequence = dis.readInt();
                                if (printInfo != null) {
                                    printInfo.version = dis.readInt();
                                }
                                break;

                            case CAMERA_FUNCTION_INFO:
                                // The camera function record is read as four single bytes and one
                                // int, eight bytes in all, and none of them are stored.
                                functionInfo = new Holder();
                                dis.readByte();
                                if (functionInfo != null) {
                                    dis.readByte();
                                }
                                if (functionInfo != null) {
                                    dis.readByte();
                                }
                                if (functionInfo != null) {
                                    dis.readByte();
                                }
                                if (functionInfo != null) {
                                    dis.readInt();
                                }
                                break;

                            case CAMERA_HISTORY_INFO:
                                // The camera history record consumes one int and keeps nothing
                                // from it.
                                functionInfo = new Holder();
                                dis.readInt();
                                break;

                            default:
                                break;
                        }
                    }
                } else {
                    throw new NullPointerException();
                }
            }
        } catch (IOException e) {
            // If the payload is shorter than the chosen layout, DataInputStream throws
            // EOFException. That exception leaves the constructor here, so no object is returned.
            throw rethrow(e);
        }
    }

    // Lets a checked exception leave the constructor unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Filled in this order: width, height, depth, format, flags. The shorts and bytes are signed.
     */
    public static final class ImageSupportInfo {

        public short width;
        public short height;
        public byte depth;
        public byte format;
        public int flags;
    }

    /**
     * Both fields hold signed byte values widened to int, so a byte 0xFF becomes -1.
     */
    public static final class BatteryInfo {

        public int level;
        public int state;
    }
}
