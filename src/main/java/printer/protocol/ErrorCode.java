/*
 * Maps device error codes to broader ResultCode categories, pairing each numeric code with the
 * ResultCode it is reported as. Names differ between the two enums, e.g. BATTERY_NG_ERROR maps to
 * LOW_POWER_ERROR.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ErrorCode {
    /**
     * NO_ERROR and RESERVED_ERROR use the negative codes -1 and -2, outside the 0x00–0x1F range of
     * the device codes.
     */
    NO_ERROR(-1, ResultCode.OK),
    BATTERY_NG_ERROR(0x00, ResultCode.LOW_POWER_ERROR),
    NO_BATTERY_ERROR(0x01, ResultCode.BATTERY_NO_MOUNT_ERROR),
    BATTERY_TEMP_ERROR(0x02, ResultCode.BATTERY_OVERHEAT_ERROR),
    BATTERY_CHARGE_FAULT_ERROR(0x03, ResultCode.BATTERY_CHARGE_FAULT_ERROR),
    FILM_JAMMED_ERROR(0x04, ResultCode.CAMERA_JAMMED_ERROR),
    PRINTER_MECHA_ERROR(0x05, ResultCode.CAMERA_PRINT_FAULT_ERROR),
    DOOR_OPEN_ERROR(0x06, ResultCode.CAMERA_COVER_OPEN_ERROR),
    SW_ABNORMALITY_ERROR(0x1D, ResultCode.SW_ABNORMALITY_ERROR),
    HW_ABNORMALITY_ERROR(0x1E, ResultCode.HW_ABNORMALITY_ERROR),
    MECHA_ABNORMALITY_ERROR(0x1F, ResultCode.MECHA_ABNORMALITY_ERROR),
    RESERVED_ERROR(-2, ResultCode.UNKNOWN);

    public final int code;
    /**
     * The ResultCode this error falls under, e.g. DOOR_OPEN_ERROR gives CAMERA_COVER_OPEN_ERROR.
     */
    public final ResultCode category;

    ErrorCode(final int code, final ResultCode category) {
        this.code = code;
        this.category = category;
    }

     public static final class Companion {
        public Companion(final DefaultConstructorMarker fVar) {
        }
     }

     public final static Companion companion = new Companion(null);
}
