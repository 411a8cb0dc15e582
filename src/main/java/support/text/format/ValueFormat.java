package support.text.format;

/**
 * Formats the unsigned 16-bit head-density values that PrintImageSession logs.
 */
public final class ValueFormat {
    private ValueFormat() {
    }

    public static String format(short value) {
        return String.valueOf(value & 0xFFFF);
    }
}
