/*
 * Enumerates the two info categories, voltage and color, each carrying a one-byte code, 0x00 and
 * 0x01, read through code or getCode.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum InfoCategory {
    VOLTAGE_INFO((byte)0x00),
    COLOR_INFO((byte)0x01);

    public final byte code;

    private InfoCategory(final byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public final static Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker fVar) {
        }
    }
}
