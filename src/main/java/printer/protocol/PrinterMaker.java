/*
 * Enumerates two printer makers plus an UNKNOWN entry, with a stateless nested Companion and one
 * shared instance.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PrinterMaker {
    FUTABA(0x00), TOHOKU(0x01), UNKNOWN(-1);

    PrinterMaker(final int code) {
    }

    public static final class Companion {
        public Companion(final DefaultConstructorMarker fVar) {
        }
    }

    public final static Companion companion = new Companion(null);
}
