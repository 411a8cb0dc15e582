/*
 * Enumerates the device information items that can be requested, each with a one-byte code from
 * 0x00 to 0x08 that equals its declaration position.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DeviceInfoType {
    MANUFACTURER_NAME((byte)0x00),
    MODEL_NUMBER((byte)0x01),
    SERIAL_NUMBER((byte)0x02),
    HW_REVISION((byte)0x03),
    FW_REVISION((byte)0x04),
    SW_REVISION((byte)0x05),
    SYSTEM_ID((byte)0x06),
    REGULATORY_DATA((byte)0x07),
    PNP_ID((byte)0x08);

    public final byte code;

    private DeviceInfoType(final byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Shared Companion instance; the class holds nothing and ignores its marker.
     */
    public final static Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker fVar) {
        }
    }
}
