/*
 * Lists the protocol's command identifiers, each a pair of a group value and a subgroup value.
 * Entries that share a group value form one family: for example, the four PRINT_IMAGE_DOWNLOAD
 * steps and PRINT_IMAGE all use group 0x10 and differ only in subgroup. Neither value alone
 * identifies a command, so both must be matched together. The nested Companion carries no state,
 * and one shared instance of it is created.
 */
package printer.protocol;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CommandId {
    /**
     * UNKNOWN uses -1 for both values, outside the 0x00–0xFF range of every other entry, so it
     * cannot collide with a real pair.
     */
    UNKNOWN(-1,-1),
    SUPPORT_FUNCTION_AND_VERSION_INFO(0x00, 0x00),
    DEVICE_INFO_SERVICE(0x00, 0x01),
    SUPPORT_FUNCTION_INFO(0x00, 0x02),

    SHUT_DOWN(0x01, 0x00),
    RESET(0x01, 0x01),
    AUTO_SLEEP_SETTINGS(0x01, 0x02),
    BLE_CONNECT(0x01, 0x03),

    PRINT_IMAGE_DOWNLOAD_START(0x10, 0x00),
    PRINT_IMAGE_DOWNLOAD_DATA(0x10, 0x01),
    PRINT_IMAGE_DOWNLOAD_END(0x10, 0x02),
    PRINT_IMAGE_DOWNLOAD_CANCEL(0x10, 0x03),
    PRINT_IMAGE(0x10, 0x80),
    REJECT_FILM_COVER(0x10, 0x81),

    FW_DOWNLOAD_START(0x20, 0x00),
    FW_DOWNLOAD_DATA(0x20, 0x01),
    FW_DOWNLOAD_END(0x20, 0x02),
    FW_UPGRADE_EXIT(0x20, 0x03),
    FW_PROGRAM_INFO(0x20, 0x10),
    FW_DATA_BACKUP(0x20, 0x80),
    FW_UPDATE_REQUEST(0x20, 0x81),

    XYZ_AXIS_INFO(0x30, 0x00),
    LED_PATTERN_SETTINGS(0x30, 0x01),
    AXIS_ACTION_SETTINGS(0x30, 0x02),
    LED_PATTERN_SETTINGS_DOUBLE(0x30, 0x03),
    POWER_ONOFF_LED_SETTING(0x30, 0x04),
    ADDITIONAL_PRINTER_INFO(0x30, 0x10),
    PRINTER_HEAD_LIGHT_CORRECT_INFO(0x30, 0x80),
    PRINTER_HEAD_LIGHT_CORRECT_SETTINGS(0x30, 0x81),

    CAMERA_SETTINGS(0x80, 0x00),
    CAMERA_SETTINGS_GET(0x80, 0x01),

    URL_UPLOAD_INFO(0x81, 0x00),
    URL_PICTURE_UPLOAD_START(0x81, 0x01),
    URL_PICTURE_UPLOAD(0x81, 0x02),
    URL_PICTURE_UPLOAD_END(0x81, 0x03),
    URL_AUDIO_UPLOAD_START(0x81, 0x04),
    URL_AUDIO_UPLOAD(0x81, 0x05),
    URL_AUDIO_UPLOAD_END(0x81, 0x06),
    URL_UPLOAD_ADDRESS(0x81, 0x07),
    URL_UPLOAD_DATA_COMPLETE(0x81, 0x08),

    LIVE_VIEW_START(0x82, 0x00),
    LIVE_VIEW_RECEIVE(0x82, 0x01),
    LIVE_VIEW_STOP(0x82, 0x02),
    LIVE_VIEW_TAKE_PICTURE(0x82, 0x10),
    POST_VIEW_UPLOAD_START(0x82, 0x20),
    POST_VIEW_UPLOAD(0x82, 0x21),
    POST_VIEW_UPLOAD_END(0x82, 0x22),
    POST_VIEW_PRINT(0x82, 0x30),

    FRAME_PICTURE_DOWNLOAD_START(0x83, 0x00),
    FRAME_PICTURE_DOWNLOAD(0x83, 0x01),
    FRAME_PICTURE_DOWNLOAD_END(0x83, 0x02),
    FRAME_PICTURE_NAME_SETTING(0x83, 0x03),
    FRAME_PICTURE_NAME_GET(0x83, 0x04),
    CAMERA_LOG_SUBTOTAL_START(0x84, 0x00),
    CAMERA_LOG_SUBTOTAL_DATA(0x84, 0x01),
    CAMERA_LOG_SUBTOTAL_CLEAR(0x84, 0x02),
    CAMERA_LOG_DATE_START(0x84, 0x03),
    CAMERA_LOG_DATE_DATA(0x84, 0x04),
    CAMERA_LOG_DATE_CLEAR(0x84, 0x05),
    CAMERA_LOG_FILTER_START(0x84, 0x06),
    CAMERA_LOG_FILTER_DATA(0x84, 0x07),
    CAMERA_LOG_FILTER_CLEAR(0x84, 0x08);

    /**
     * First value of the pair; many constants share it, e.g. 0x81 covers nine URL entries.
     */
    public final int group;
    /**
     * Unique only within its group: 0x00 appears under many groups, so pairing it with group is
     * required.
     */
    public final int subgroup;

    CommandId(int group, int subgroup) {
        this.group = group;
        this.subgroup = subgroup;
    }

    /**
     * Has no fields or methods; the constructor ignores its marker argument.
     */
    public static final class Companion {
        public Companion (final DefaultConstructorMarker fVar) {}
    }

    /**
     * Single shared Companion, built with a null marker that the constructor never reads.
     */
    public static final Companion companion = new Companion(null);
}
