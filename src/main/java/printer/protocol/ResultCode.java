/*
 * Lists the result codes a response can carry, each with its numeric code; ErrorCode uses these as
 * its categories. The codes fall in bands: 0x00–0x02 success or busy, 0x7F pending, 0x80–0x85
 * request errors, then 0x90, 0xA0, 0xB0, 0xC0 and 0xF0 groups. Codes are one-byte values except
 * UNKNOWN.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ResultCode {
    OK(0x00),
    PRINTER_BUSY(0x01),
    CAMERA_BUSY(0x02),
    PENDING_RESPONSE(0x7F),
    SID_NOT_SUPPORTED(0x80),
    PARAMETER_ERROR(0x81),
    SEQUENCE_ERROR(0x82),
    OTHER_USED_ERROR(0x83),
    SECURITY_CODE_ERROR(0x84),
    TIME_OUT_ERROR(0x85),
    LOW_POWER_ERROR(0x90),
    BATTERY_NO_MOUNT_ERROR(0x91),
    BATTERY_OVERHEAT_ERROR(0x92),
    BATTERY_CHARGE_FAULT_ERROR(0x93),
    FIRMWARE_NO_UPDATE_DATA_ERROR(0xA0),
    FIRMWARE_UPDATE_DATA_ERROR(0xA1),
    FIRMWARE_UPDATE_DATA_FAILURE_ERROR(0xA2),
    FIRMWARE_UPDATE_SDCARD_ERROR(0xA3),
    CAMERA_COVER_OPEN_ERROR(0xB0),
    CAMERA_NO_FILM_ERROR(0xB1),
    CAMERA_NO_PAPER_ERROR(0xB2),
    CAMERA_IMAGE_ERROR(0xB3),
    CAMERA_JAMMED_ERROR(0xB4),
    CAMERA_PRINT_FAULT_ERROR(0xB5),
    MEMORY_FULL_ERROR(0xC0),
    POST_VIEW_PRINT_ERROR(0xC1),
    NOW_PRINTING_ERROR(0xC2),
    SW_ABNORMALITY_ERROR(0xF0),
    HW_ABNORMALITY_ERROR(0xF1),
    MECHA_ABNORMALITY_ERROR(0xF2),
    /**
     * -1 lies outside the byte range, so it never matches a received code;
     * ErrorCode.RESERVED_ERROR maps here.
     */
    UNKNOWN(-1),;

    public final int code;

    ResultCode(final int code) {
        this.code = code;
    }

    public static final class Companion {
        public Companion(final DefaultConstructorMarker fVar) {}
    }

    public final static Companion companion = new Companion(null);
}
