/*
 * Device model variants, with NONE as a separate value.
 */
package app.bluetooth;

public enum DeviceModel {
    GLOBAL, CN, LIPSE, WIDE, LIPSE_SHARE, NONE
}
