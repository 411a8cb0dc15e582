/*
 * Enumerates sleep-setting operations: three get variants coded 0 to 2, then extend and set
 * variants 3 to 5, so each code equals its ordinal.
 */
package printer.protocol;

public enum SleepSetting {
    GET_CURRENT_SLEEP_SETTING(0x0000),
    GET_PROVITIONAL_SLEEP_SETTING(0x0001),
    GET_DEFAULT_SLEEP_SETTING(0x0002),
    EXTEND_CURRENT_SLEEP_SETTING(0x0003),
    SET_PROVITIONAL_SLEEP_SETTING(0x0004),
    SET_DEFAULT_SLEEP_SETTING(0x0005);

    public final int code;

    SleepSetting(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
