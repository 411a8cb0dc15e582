/*
 * Enumerates termination statuses from normal termination through an error flag, plus a final
 * OTHER_PRILIMINARY entry, with a stateless Companion.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum TerminationStatus {
    NORMAL_TERMINATION(0x00),
    CAMERA_BACK_DOOR_OPEN(0x01),
    NO_FILM_ERROR(0x02),
    PRINTER_PROCESSING(0x7F),
    ERROR_FLAG(0xF0),
    OTHER_PRILIMINARY(-1);

    TerminationStatus(final int code) {
    }

    public static final class Companion {
        public Companion(final DefaultConstructorMarker fVar) {
        }
    }

    public final static Companion companion = new Companion(null);
}
