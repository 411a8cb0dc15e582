package app.dialog

import android.content.Context
import app.bluetooth.Status2
import printer.protocol.ResultCode
import com.elsadex.weldevikLinkWide.R

/**
 * Builds the dialog text as the localized message followed by the numeric code in parentheses,
 * with no space between them. resultCode is read only for PRINT_ERROR; every other status shows
 * its own code.
 */
fun getErrorMessage(context: Context, weldevikErrorCode: Status2, resultCode: ResultCode?): String {
    // There is no else branch, so this when must list every Status2 constant. A new constant will
    // not compile until it is mapped here.
    return when (weldevikErrorCode) {
        Status2.NOT_CONNECTED -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        Status2.BUSY -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        Status2.ALREADY_HAVE_REQUEST -> context.getString(R.string.other_error) + "(" + weldevikErrorCode.code + ")"
        Status2.CONNECTION_LOST -> context.getString(R.string.connection_lost_error) + "(" + weldevikErrorCode.code + ")"
        Status2.PARAMETER_ERROR -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        Status2.PACKET_ERROR -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
        Status2.NOT_SUPPORT -> context.getString(R.string.not_supported_error) + "(" + weldevikErrorCode.code + ")"
        Status2.APP_MUST_BE_UPGRADED -> context.getString(R.string.app_update_required) + "(" + weldevikErrorCode.code + ")"
        // For print failures the printer's ResultCode is shown instead of the status code, so the
        // message can name the printer-side cause, such as battery, cover, film or paper.
        Status2.PRINT_ERROR -> when (resultCode) {
            ResultCode.NG_OTHERS -> context.getString(R.string.other_error) + "(" + resultCode.code + ")"
            ResultCode.NG_PRINTING -> context.getString(R.string.printer_busy_error) + "(" + resultCode.code + ")"
            ResultCode.NG_RECEIVING_IMAGE -> context.getString(R.string.printer_busy_error) + "(" + resultCode.code + ")"
            ResultCode.NG_PRINTER_ERROR -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.NG_VERIFICATION -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.NG_MAXPRINTCOUNT -> context.getString(R.string.other_error) + "(" + resultCode.code + ")"
            ResultCode.NG_PLEASE_WAITTING -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.NG_ERROR_DECOMPRESS -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.NG_ERROR_CHANGETO_APPMODE -> context.getString(R.string.low_power_error) + "(" + resultCode.code + ")"
            ResultCode.NG_ERROR_UPDATE -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.NG_NOBATTERY -> context.getString(R.string.battery_mount_error) + "(" + resultCode.code + ")"
            ResultCode.NG_BATTERY_INSTALLATION -> context.getString(R.string.battery_mount_error) + "(" + resultCode.code + ")"
            ResultCode.NG_BATTERY_HIGH_TEMP -> context.getString(R.string.battery_overheat_error) + "(" + resultCode.code + ")"
            ResultCode.NG_FIRMWARE_UPDATE_ONLY_BLE -> context.getString(R.string.firmware_update_error) + "(" + resultCode.code + ")"
            ResultCode.NG_FIRMWARE_UPDATE_ONLY_WIFI -> context.getString(R.string.firmware_update_error) + "(" + resultCode.code + ")"
            ResultCode.NG_FIRMWARE_UPDATE_ONLY_BLE_AND_WIFI -> context.getString(R.string.firmware_update_error) + "(" + resultCode.code + ")"
            ResultCode.NG_ERROR_FUNCTIONMODE -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            ResultCode.NG_CAMERA_COVER_OPEN -> context.getString(R.string.camera_cover_open_error) + "(" + resultCode.code + ")"
            ResultCode.NG_CAMERA_NO_FILM -> context.getString(R.string.camera_no_film_error) + "(" + resultCode.code + ")"
            ResultCode.NG_CAMERA_NO_PAPER -> context.getString(R.string.camera_no_paper_error) + "(" + resultCode.code + ")"
            ResultCode.NG_CAMERA_IMAGE_ERROR -> context.getString(R.string.camera_image_error) + "(" + resultCode.code + ")"
            ResultCode.NG_CAMERA_JAMMED -> context.getString(R.string.camera_jammed_error) + "(" + resultCode.code + ")"
            ResultCode.NG_CAMERA_PRINT_FAIL -> context.getString(R.string.camera_print_fail_error) + "(" + resultCode.code + ")"
            // These codes have no message of their own but still show their code, so reports of
            // them can be told apart.
            ResultCode.OK,
            ResultCode.NG_MAXFILESIZE,
            ResultCode.NG_MAXFILESIZE_TIMEOUT,
            ResultCode.NG_WRONGFILESIZE,
            ResultCode.NG_WRONGFILEFORMAT -> context.getString(R.string.general_error) + "(" + resultCode.code + ")"
            // no result code or an unmapped one: message without a code
            else -> context.getString(R.string.general_error)
        }

        Status2.TIMEOUT -> context.getString(R.string.operation_timeout_error) + "(" + weldevikErrorCode.code + ")"
        Status2.NONE -> context.getString(R.string.general_error) + "(" + weldevikErrorCode.code + ")"
    }
}
