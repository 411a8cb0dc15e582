/*
 * Turns a Bluetooth status, and for failures the device reports a protocol result code, into a
 * localized message for display. The status picks both the text and the number appended in
 * parentheses. Only the WELDEVIK_ERROR status looks at the result code, which then supplies both
 * the text and the number. Every path returns some message and never throws for an unmapped value;
 * unmapped values fall back to the general error text.
 */
package app.dialog

import android.content.Context
import app.bluetooth.Status as Status2
import printer.protocol.ResultCode
import com.elsadex.weldevikLinkWide.R

/**
 * Stateless holder: getErrorMessage needs only the Context, which it uses to look up strings.
 */
object ErrorMessages {
/**
 * Builds the text as the resource string followed directly by the code in parentheses, with no
 * space. If general_error were "Error" and the code 5, the result would be "Error(5)". The outer
 * when has no else branch, so it must name every Status2 value; adding a value means adding a
 * branch here or the build fails.
 */
fun getErrorMessage(context: Context, weldevikErrorCode: Status2, resultCode: ResultCode?): String {
    return when (weldevikErrorCode) {
        Status2.NOT_INITIALIZE -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        // Even the success and cancel statuses yield general error text, so a caller gets a
        // message for whatever status it passes in.
        Status2.OK, Status2.CANCELLED -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        Status2.CONCURRENT_REQUEST -> context.getString(R.string.other_error) + "(" + weldevikErrorCode.code + ")"
        Status2.CONNECTION_LOSE -> context.getString(R.string.connection_lost_error) + "(" + weldevikErrorCode.code + ")"
        Status2.INVALID_RESPONSE -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        Status2.INVALID_CHECKSUM -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        Status2.NOT_SUPPORTED -> context.getString(R.string.not_supported_error) + "(" + weldevikErrorCode.code + ")"
        Status2.APP_UPDATE_REQUIRED -> context.getString(R.string.app_update_required) + "(" + weldevikErrorCode.code + ")"
        // In this branch the number shown is the ResultCode's own code, not the status code.
        // Matching a constant proves resultCode is non-null, so the branches can read
        // resultCode.code directly; a null resultCode falls through to the else.
        Status2.WELDEVIK_ERROR -> when (resultCode) {
            // Several codes share one text, such as this one with MEMORY_FULL_ERROR; only the
            // appended code tells them apart.
            ResultCode.OTHER_USED_ERROR -> context.getString(R.string.other_error) + "(" + resultCode.code + ")"
            ResultCode.PRINTER_BUSY -> context.getString(R.string.printer_busy_error) + "(" + resultCode.code + ")"
            ResultCode.NOW_PRINTING_ERROR -> context.getString(R.string.printer_busy_error) + "(" + resultCode.code + ")"
            ResultCode.HW_ABNORMALITY_ERROR, ResultCode.MECHA_ABNORMALITY_ERROR, ResultCode.SW_ABNORMALITY_ERROR -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.SECURITY_CODE_ERROR -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.MEMORY_FULL_ERROR -> context.getString(R.string.other_error) + "(" + resultCode.code + ")"
            ResultCode.PENDING_RESPONSE -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.POST_VIEW_PRINT_ERROR -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.LOW_POWER_ERROR -> context.getString(R.string.low_power_error) + "(" + resultCode.code + ")"
            ResultCode.FIRMWARE_UPDATE_DATA_ERROR -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.BATTERY_NO_MOUNT_ERROR -> context.getString(R.string.battery_mount_error) + "(" + resultCode.code + ")"
            ResultCode.BATTERY_CHARGE_FAULT_ERROR -> context.getString(R.string.battery_mount_error) + "(" + resultCode.code + ")"
            ResultCode.BATTERY_OVERHEAT_ERROR -> context.getString(R.string.battery_overheat_error) + "(" + resultCode.code + ")"
            // All three firmware update failures share one message and differ only in the appended
            // code.
            ResultCode.FIRMWARE_NO_UPDATE_DATA_ERROR -> context.getString(R.string.firmware_update_error) + "(" + resultCode.code + ")"
            ResultCode.FIRMWARE_UPDATE_DATA_FAILURE_ERROR -> context.getString(R.string.firmware_update_error) + "(" + resultCode.code + ")"
            ResultCode.FIRMWARE_UPDATE_SDCARD_ERROR -> context.getString(R.string.firmware_update_error) + "(" + resultCode.code + ")"
            ResultCode.SEQUENCE_ERROR -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.CAMERA_COVER_OPEN_ERROR -> context.getString(R.string.camera_cover_open_error) + "(" + resultCode.code + ")"
            ResultCode.CAMERA_NO_FILM_ERROR -> context.getString(R.string.camera_no_film_error) + "(" + resultCode.code + ")"
            ResultCode.CAMERA_NO_PAPER_ERROR -> context.getString(R.string.camera_no_paper_error) + "(" + resultCode.code + ")"
            ResultCode.CAMERA_IMAGE_ERROR -> context.getString(R.string.camera_image_error) + "(" + resultCode.code + ")"
            ResultCode.CAMERA_JAMMED_ERROR -> context.getString(R.string.camera_jammed_error) + "(" + resultCode.code + ")"
            ResultCode.CAMERA_PRINT_FAULT_ERROR -> context.getString(R.string.camera_print_fail_error) + "(" + resultCode.code + ")"
            // These codes are listed explicitly. They get the same general text as unlisted codes,
            // but unlike the else branch they still append their code.
            ResultCode.OK,
            ResultCode.SID_NOT_SUPPORTED,
            ResultCode.PARAMETER_ERROR,
            ResultCode.TIME_OUT_ERROR,
            ResultCode.CAMERA_BUSY -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            // no result code or an unmapped one: message without a code
            else -> context.getString(R.string.general_error)
        }

        // An operation timeout has its own text, separate from the result code TIME_OUT_ERROR
        // handled above.
        Status2.OPERATION_TIMEOUT -> context.getString(R.string.operation_timeout_error) + "(" + weldevikErrorCode.code + ")"
    }
}
}
