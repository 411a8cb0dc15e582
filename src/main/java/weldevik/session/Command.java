/*
 * Names the kinds of session a task can run; the sessions here each pass one of these to BaseTask.
 */
package weldevik.session;

public enum Command {
    WELDEVIK_INFO,
    PRINTER_INFO,
    PRINTER_INFO_ADITIONAL,
    CAMERA_INFO,
    PRINT_IMAGE_TRANSFER,
    PRINT_IMAGE,
    LIVE_VIEW,
    FRAME_SET,
    URL_UPLOAD,
    AXIS_INFO,
    SET_COLOR,
    FW_UPDATE,
    CHANGE_DEVICE_SETTINGS,
    CAMERA_LOG,
    AUTO_SLEEP_SETTING,
    POWER_ONOFF_LED_SETTING;
}
