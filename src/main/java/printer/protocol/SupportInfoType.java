/*
 * Enumerates the kinds of support information that can be queried, each with a one-byte code from
 * 0x00 to 0x05 matching its declaration order.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SupportInfoType {
	IMAGE_SUPPORT_INFO((byte)0x00),
    BATTERY_INFO((byte)0x01),
    PRINTER_FUNCTION_INFO((byte)0x02),
    PRINT_HISTORY_INFO((byte)0x03),
    CAMERA_FUNCTION_INFO((byte)0x04),
    CAMERA_HISTORY_INFO((byte)0x05);

    public final byte code;

    private SupportInfoType(final byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Shared Companion instance; the class has no members and ignores its marker argument.
     */
    public final static Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker fVar) {
        }
    }
}
