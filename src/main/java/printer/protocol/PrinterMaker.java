package printer.protocol;

import l.l.c.f;

public enum PrinterMaker {
    /**
     * UNKNOWN uses -1, which no listed maker code can equal.
     */
    FUTABA(0x00), TOHOKU(0x01), UNKNOWN(-1);

    PrinterMaker(final int code) {
    }

    public static final class Companion {
        public Companion(final f fVar) {
        }
    }

    public final static Companion companion = new Companion(null);
}
