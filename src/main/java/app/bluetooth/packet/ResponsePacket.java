/*
 * Parses a received frame into a status, service id, result code and optional payload, all inside
 * the constructor. Parsing runs as a chain of checks: minimum size, then checksum, then a known
 * group and subgroup pair, then the result code. The first three failures each set status and
 * errorMessage and skip every later step; a non-OK result code sets them but still reads the
 * payload. Fields not reached keep their defaults, and I/O exceptions from the streams propagate
 * unchecked out of the constructor. toString renders the raw bytes as HTML using the service id
 * found during parsing.
 */
package app.bluetooth.packet;

import kotlin.collections.ArraysKt;

import app.bluetooth.Status;
import printer.protocol.CommandId;
import printer.protocol.ResultCode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResponsePacket {
    /**
     * Stays OK only when every constructor check passes and the result byte maps to ResultCode.OK;
     * any failure overwrites it, and setStatus can replace it afterwards.
     */
    @NotNull
    public Status status = Status.OK;
    /**
     * Remains UNKNOWN when the size or checksum check fails, since the id bytes are then never
     * read.
     */
    @NotNull
    public CommandId serviceId = CommandId.UNKNOWN;
    /**
     * Null after a successful parse; otherwise describes the one check that failed, because each
     * failure stops the checks that follow it.
     */
    @Nullable
    public String errorMessage;

    /**
     * Left UNKNOWN when parsing stops before the result byte or when that byte matches none of the
     * listed codes.
     */
    @NotNull
    public ResultCode resultCode = ResultCode.UNKNOWN;

    /**
     * Unsigned big-endian value from bytes 2 and 3, 0 to 65535, taken as the whole frame length,
     * so the payload size is this minus 8; stays 0 if the size or checksum check fails.
     */
    public int packetLength;
    /**
     * Null unless parsing reaches the result byte and packetLength exceeds 8.
     */
    public byte[] payload = null;
    /**
     * The array passed to the constructor, stored by reference and kept for toString even when
     * parsing fails.
     */
    @NotNull
    public final byte[] data;

    //region Status

    public final void setStatus(@NotNull Status status) {
        // Replaces the status set during parsing; errorMessage is left as the constructor set it.
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }
    //endregion

    public ResponsePacket(@NotNull byte[] data) {
        // The frame is consumed strictly in order: 2 header bytes, 2 length bytes, group,
        // subgroup, result code, payload, then the checksum byte, which gives the 8-byte minimum.
        // Example: an 8-byte frame with length 8 carries no payload.
        try {
            Intrinsics.checkNotNullParameter(data, "data");
            this.data = data;
            // generate error message if response is corrupted
            if (data.length < 8) {
                // A frame shorter than 8 bytes cannot hold the fixed fields, so the checksum is
                // not examined and the stream is never read.
                status = Status.INVALID_RESPONSE;
                errorMessage = "Response packet size should be >= 8";
            } else {
                // The sum includes the checksum byte itself and covers the whole array, not only
                // the first packetLength bytes. Signed bytes still work because only the low 8
                // bits are compared, e.g. 171 plus a checksum of 84 gives 255.
                boolean checksumValidate = (ArraysKt.sum(data) & 0xFF) == 255;
                if (!checksumValidate) {
                    status = Status.INVALID_CHECKSUM;
                    errorMessage = "Checksum validation failed";
                }
            }

            // Only reached with at least 8 bytes, which guarantees every fixed-field read below,
            // through the result code, succeeds.
            if (status == Status.OK) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

                byte[] headerArray = new byte[2];
                // Consumes the two header bytes so that the length is read from offset 2.
                dataInputStream.read(headerArray, 0, 2);
                String header = new String(headerArray, Charsets.UTF_8);

                // Big-endian, so bytes 0x00 0x0A give 10, meaning a 2-byte payload.
                packetLength = dataInputStream.readUnsignedShort();

                // Read unsigned so the bytes compare correctly against case values such as 0x80; a
                // signed read would give -128 and match nothing.
                int group = dataInputStream.readUnsignedByte();
                int subgroup = dataInputStream.readUnsignedByte();

                CommandId serviceId;
                // Maps the group byte, then the subgroup byte, to a command; any pair not listed,
                // including an unlisted subgroup in a known group, becomes UNKNOWN. Example: 0x10
                // then 0x80 gives PRINT_IMAGE, while 0x10 then 0x04 gives UNKNOWN.
                switch (group) {
                    case 0x00:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.SUPPORT_FUNCTION_AND_VERSION_INFO;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.DEVICE_INFO_SERVICE;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.SUPPORT_FUNCTION_INFO;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x01:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.SHUT_DOWN;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.RESET;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.AUTO_SLEEP_SETTINGS;
                        } else if (subgroup == 0x03) {
                            serviceId = CommandId.BLE_CONNECT;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x10:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.PRINT_IMAGE_DOWNLOAD_START;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.PRINT_IMAGE_DOWNLOAD_DATA;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.PRINT_IMAGE_DOWNLOAD_END;
                        } else if (subgroup == 0x03) {
                            serviceId = CommandId.PRINT_IMAGE_DOWNLOAD_CANCEL;
                        } else if (subgroup == 0x80) {
                            serviceId = CommandId.PRINT_IMAGE;
                        } else if (subgroup == 0x81) {
                            serviceId = CommandId.REJECT_FILM_COVER;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x20:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.FW_DOWNLOAD_START;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.FW_DOWNLOAD_DATA;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.FW_DOWNLOAD_END;
                        } else if (subgroup == 0x03) {
                            serviceId = CommandId.FW_UPGRADE_EXIT;
                        } else if (subgroup == 0x10) {
                            serviceId = CommandId.FW_PROGRAM_INFO;
                        } else if (subgroup == 0x80) {
                            serviceId = CommandId.FW_DATA_BACKUP;
                        } else if (subgroup == 0x81) {
                            serviceId = CommandId.FW_UPDATE_REQUEST;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x30:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.XYZ_AXIS_INFO;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.LED_PATTERN_SETTINGS;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.AXIS_ACTION_SETTINGS;
                        } else if (subgroup == 0x03) {
                            serviceId = CommandId.LED_PATTERN_SETTINGS_DOUBLE;
                        } else if (subgroup == 0x04) {
                            serviceId = CommandId.POWER_ONOFF_LED_SETTING;
                        } else if (subgroup == 0x10) {
                            serviceId = CommandId.ADDITIONAL_PRINTER_INFO;
                        } else if (subgroup == 0x80) {
                            serviceId = CommandId.PRINTER_HEAD_LIGHT_CORRECT_INFO;
                        } else if (subgroup == 0x81) {
                            serviceId = CommandId.PRINTER_HEAD_LIGHT_CORRECT_SETTINGS;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x80:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.CAMERA_SETTINGS;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.CAMERA_SETTINGS_GET;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x81:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.URL_UPLOAD_INFO;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.URL_PICTURE_UPLOAD_START;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.URL_PICTURE_UPLOAD;
                        } else if (subgroup == 0x03) {
                            serviceId = CommandId.URL_PICTURE_UPLOAD_END;
                        } else if (subgroup == 0x04) {
                            serviceId = CommandId.URL_AUDIO_UPLOAD_START;
                        } else if (subgroup == 0x05) {
                            serviceId = CommandId.URL_AUDIO_UPLOAD;
                        } else if (subgroup == 0x06) {
                            serviceId = CommandId.URL_AUDIO_UPLOAD_END;
                        } else if (subgroup == 0x07) {
                            serviceId = CommandId.URL_UPLOAD_ADDRESS;
                        } else if (subgroup == 0x08) {
                            serviceId = CommandId.URL_UPLOAD_DATA_COMPLETE;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x82:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.LIVE_VIEW_START;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.LIVE_VIEW_RECEIVE;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.LIVE_VIEW_STOP;
                        } else if (subgroup == 0x10) {
                            serviceId = CommandId.LIVE_VIEW_TAKE_PICTURE;
                        } else if (subgroup == 0x30) {
                            serviceId = CommandId.POST_VIEW_PRINT;
                        } else if (subgroup == 0x20) {
                            serviceId = CommandId.POST_VIEW_UPLOAD_START;
                        } else if (subgroup == 0x21) {
                            serviceId = CommandId.POST_VIEW_UPLOAD;
                        } else if (subgroup == 0x22) {
                            serviceId = CommandId.POST_VIEW_UPLOAD_END;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x83:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.FRAME_PICTURE_DOWNLOAD_START;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.FRAME_PICTURE_DOWNLOAD;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.FRAME_PICTURE_DOWNLOAD_END;
                        } else if (subgroup == 0x03) {
                            serviceId = CommandId.FRAME_PICTURE_NAME_SETTING;
                        } else if (subgroup == 0x04) {
                            serviceId = CommandId.FRAME_PICTURE_NAME_GET;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    case 0x84:
                        if (subgroup == 0x00) {
                            serviceId = CommandId.CAMERA_LOG_SUBTOTAL_START;
                        } else if (subgroup == 0x01) {
                            serviceId = CommandId.CAMERA_LOG_SUBTOTAL_DATA;
                        } else if (subgroup == 0x02) {
                            serviceId = CommandId.CAMERA_LOG_SUBTOTAL_CLEAR;
                        } else if (subgroup == 0x03) {
                            serviceId = CommandId.CAMERA_LOG_DATE_START;
                        } else if (subgroup == 0x04) {
                            serviceId = CommandId.CAMERA_LOG_DATE_DATA;
                        } else if (subgroup == 0x05) {
                            serviceId = CommandId.CAMERA_LOG_DATE_CLEAR;
                        } else if (subgroup == 0x06) {
                            serviceId = CommandId.CAMERA_LOG_FILTER_START;
                        } else if (subgroup == 0x07) {
                            serviceId = CommandId.CAMERA_LOG_FILTER_DATA;
                        } else if (subgroup == 0x08) {
                            serviceId = CommandId.CAMERA_LOG_FILTER_CLEAR;
                        } else {
                            serviceId = CommandId.UNKNOWN;
                        }
                        break;
                    default:
                        serviceId = CommandId.UNKNOWN;
                }
                this.serviceId = serviceId;

                // An unknown pair stops parsing before the result code, so resultCode stays
                // UNKNOWN and payload stays null.
                if (serviceId == CommandId.UNKNOWN) {
                    status = Status.INVALID_RESPONSE;
                    // Values are printed in decimal, so group 0x10 and subgroup 0x05 appear as "16
                    // 5".
                    errorMessage = "Unknown service id " + group + " " + subgroup;
                }

                // False here only when the service id was unknown, because earlier failures never
                // reach this block.
                if (status == Status.OK) {
                    int resultCode = dataInputStream.readUnsignedByte();

                    // A byte with no listed value leaves resultCode at UNKNOWN, which the check
                    // below also treats as an error.
                    if (resultCode == 0) this.resultCode = ResultCode.OK;
                    else if (resultCode == 1) this.resultCode = ResultCode.PRINTER_BUSY;
                    else if (resultCode == 2) this.resultCode = ResultCode.CAMERA_BUSY;
                    else if (resultCode == 0x7F) this.resultCode = ResultCode.PENDING_RESPONSE;
                    else if (resultCode == 0x80) this.resultCode = ResultCode.SID_NOT_SUPPORTED;
                    else if (resultCode == 0x81) this.resultCode = ResultCode.PARAMETER_ERROR;
                    else if (resultCode == 0x82) this.resultCode = ResultCode.SEQUENCE_ERROR;
                    else if (resultCode == 0x83) this.resultCode = ResultCode.OTHER_USED_ERROR;
                    else if (resultCode == 0x84) this.resultCode = ResultCode.SECURITY_CODE_ERROR;
                    else if (resultCode == 0x85) this.resultCode = ResultCode.TIME_OUT_ERROR;
                    else if (resultCode == 0x90) this.resultCode = ResultCode.LOW_POWER_ERROR;
                    else if (resultCode == 0x91) this.resultCode = ResultCode.BATTERY_NO_MOUNT_ERROR;
                    else if (resultCode == 0x92) this.resultCode = ResultCode.BATTERY_OVERHEAT_ERROR;
                    else if (resultCode == 0x93) this.resultCode = ResultCode.BATTERY_CHARGE_FAULT_ERROR;
                    else if (resultCode == 0xA0)
                        this.resultCode = ResultCode.FIRMWARE_NO_UPDATE_DATA_ERROR;
                    else if (resultCode == 0xA1) this.resultCode = ResultCode.FIRMWARE_UPDATE_DATA_ERROR;
                    else if (resultCode == 0xA2)
                        this.resultCode = ResultCode.FIRMWARE_UPDATE_DATA_FAILURE_ERROR;
                    else if (resultCode == 0xA3)
                        this.resultCode = ResultCode.FIRMWARE_UPDATE_SDCARD_ERROR;
                    else if (resultCode == 0xB0) this.resultCode = ResultCode.CAMERA_COVER_OPEN_ERROR;
                    else if (resultCode == 0xB1) this.resultCode = ResultCode.CAMERA_NO_FILM_ERROR;
                    else if (resultCode == 0xB2) this.resultCode = ResultCode.CAMERA_NO_PAPER_ERROR;
                    else if (resultCode == 0xB3) this.resultCode = ResultCode.CAMERA_IMAGE_ERROR;
                    else if (resultCode == 0xB4) this.resultCode = ResultCode.CAMERA_JAMMED_ERROR;
                    else if (resultCode == 0xB5) this.resultCode = ResultCode.CAMERA_PRINT_FAULT_ERROR;
                    else if (resultCode == 0xC0) this.resultCode = ResultCode.MEMORY_FULL_ERROR;
                    else if (resultCode == 0xC1) this.resultCode = ResultCode.POST_VIEW_PRINT_ERROR;
                    else if (resultCode == 0xC2) this.resultCode = ResultCode.NOW_PRINTING_ERROR;
                    else if (resultCode == 0xF0) this.resultCode = ResultCode.SW_ABNORMALITY_ERROR;
                    else if (resultCode == 0xF1) this.resultCode = ResultCode.HW_ABNORMALITY_ERROR;
                    else if (resultCode == 0xF2) this.resultCode = ResultCode.MECHA_ABNORMALITY_ERROR;

                    // Every code other than OK, including PENDING_RESPONSE (0x7F) and unmatched
                    // values, marks the packet as failed; parsing still continues so the payload
                    // is read.
                    if (this.resultCode != ResultCode.OK) {
                        status = Status.WELDEVIK_ERROR;
                        errorMessage = "Weldevik result code not ok " + this.resultCode;
                    }

                    // The 8 counts the header, length, group, subgroup, result code and checksum
                    // bytes. Example: packetLength 12 gives a 4-byte payload; 8 or less leaves
                    // payload null.
                    int payloadSize = packetLength - 8;

                    if (payloadSize > 0) {
                        payload = new byte[payloadSize];
                        // If packetLength claims more bytes than the array holds, read copies only
                        // those remaining and the rest of payload stays zero.
                        dataInputStream.read(payload, 0, payloadSize);
                    }
                    // Consumes the checksum byte, already verified over the whole array; if the
                    // payload read used up the data, this throws EOFException out of the
                    // constructor.
                    dataInputStream.readByte();
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original exception unchanged, so callers see for example EOFException
            // rather than a wrapper.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shows at most the first 31 bytes of the raw frame in hex with the parsed service id name,
     * which is UNKNOWN when parsing stopped early.
     */
    @Override
    public String toString() {
        // show at most the first 31 bytes
        int toIndex = Math.min(30, data.length - 1);
        // An empty array gives toIndex -1 and an empty range, producing "[]".
        List bytesList = ArraysKt.slice(data, new IntRange(0, toIndex));
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator iterator = bytesList.iterator();
        while (iterator.hasNext()) {
            Object element$iv = iterator.next();
            byte it = ((Number) element$iv).byteValue();
            // %02X prints a Byte as unsigned, so 0xFF appears as FF rather than a negative number.
            String hex = String.format("%02X,", Arrays.copyOf(new Object[]{it}, 1));
            Intrinsics.checkNotNullExpressionValue(hex, "java.lang.String.format(format, *args)");
            builder.append(hex);
        }
        builder.append("]");

        // Removes the comma after the last byte: "[41,62,]" becomes "[41,62]".
        String packetHex = StringsKt.replace(String.valueOf(builder), ",]", "]", false);
        return "<div style='color:blue'><b>RESPONSE: " + serviceId.name() + "</b>" + "<br/>" + packetHex + "</div><br/><br/>";
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred at the call site as an unchecked type, so the cast compiles without a
        // throws clause; the declared return value is never produced.
        throw (T) throwable;
    }
}
