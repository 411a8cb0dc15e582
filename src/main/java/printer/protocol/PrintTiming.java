/*
 * Enumerates print timing modes, each with a code from 0 to 3 equal to its ordinal.
 */
package printer.protocol;

public enum PrintTiming {
    NORMAL(0x00),
    ON_PRINT(0x01),
    ON_PRINT_COMPLETION(0x02),
    PATTERN_SWITCH(0x03);

    public final int code;

    PrintTiming(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
