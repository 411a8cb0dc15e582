/*
 * Turns the outcome of a print job into an analytics event, reading everything it reports from the
 * image editor activity it was built with. A successful print first gathers the fields shared by
 * every success event: session id, device serial, copy count, film style, timestamp, and QR mode
 * and color. It then chooses the event name and any extra fields from the history flag and the
 * editor's print type. A cancelled print logs print_cancel and any other status logs
 * print_failure, both tagged with the print function and device serial. No event is logged unless
 * QrPrintAnalytics reports it is enabled, though the success fields are computed before that
 * check.
 */
package app.print.editor

import android.os.Bundle
import app.bluetooth.DeviceRequest
import app.bluetooth.Status as PrintStatus
import printer.protocol.ResultCode
import app.dialog.AppPreferences
import app.dialog.PrintSource
import app.dialog.token.FilmStyle
import app.dialog.token.ImageSource
import app.dialog.token.PrintFunction
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.SwitchState
import app.dialog.token.TriggerType
import app.analytics.AnalyticsHolder
import app.collage.CollageFragment
import app.print.qrcode.PrintTemplate as PrintType
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import app.font.image.ImageSource as FlowImageSource
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implementing Function2 lets an instance be handed over wherever a (status, resultCode) callback
 * is expected; the handler keeps no state of its own beyond the editor and photo source it was
 * given.
 */
class PrintStatusHandler(
    val editor: ImageEditorActivity,
    val photoSource: PrintSource
) : Function2<PrintStatus, ResultCode?, Unit> {

    /**
     * OK logs a success event, CANCELLED logs print_cancel, and every other status logs
     * print_failure.
     */
    override fun invoke(status: PrintStatus, resultCode: ResultCode?) {
        when (status) {
            PrintStatus.OK -> {
                val printType = editor.printType
                // Any source other than NONE counts as a camera or gallery print, and only then
                // are the QR mode and QR color reported; with NONE the mode becomes NOT_USED and
                // the color stays empty.
                val isCameraOrGallery = photoSource != PrintSource.NONE
                val numberOfPrints = editor.printHelper?.totalCount ?: 0
                // A null print helper and a total of zero both fall back to one copy, so a success
                // event never reports zero copies; a total of 3 stays 3.
                val copiesCount = numberOfPrints.takeIf { it != 0 } ?: 1

                val properties = editor.qrProperties

                // If no device is connected or it returns no serial, the device id becomes an
                // empty string rather than null, so the bundle gets a string either way.
                val deviceId = DeviceRequest.defaultInstance.device?.getModelSerial().orEmpty()

                // The preference is read when the success callback runs, so the reported film
                // style is whatever the setting is at that moment.
                val printMode = if (AppPreferences.getInstance().is3DLutOn) {
                    FilmStyle.RICH
                } else {
                    FilmStyle.NATURAL
                }

                val now = Date()
                // Formatted in the device's default time zone and locale as a 14-digit stamp, year
                // first down to seconds, with no separators.
                val dateTimeStr = SimpleDateFormat("yyyyMMddHHmmss").format(now)

                val qrPrintMode = if (isCameraOrGallery) {
                    // The QR properties may be null, in which case a null print type is handed to
                    // the editor's conversion.
                    editor.toFeatureType(properties?.printType)
                } else {
                    TriggerType.NOT_USED
                }

                val qrCodeColor = if (isCameraOrGallery) {
                    // Each known color integer maps to a name; any other value, or null
                    // properties, gives an empty string, which the bundles below treat as absent
                    // by omitting the qr_code_color key.
                    when (properties?.color) {
                        -16777216  -> "black"
                        -11729402  -> "red"
                        -12111609  -> "brown"
                        -16753631  -> "green"
                        -16760707  -> "blue"
                        -11075474  -> "violet"
                        else       -> ""
                    }
                } else ""

                // Reprints from image history take precedence over the print type: they log
                // print_history_print_success with only the shared fields, whatever the type.
                if (editor.isFromImageHistory) {
                    val printId = editor.printSessionId
                    // Like every event in this handler, the bundle is built and logged only when
                    // QrPrintAnalytics is enabled; the values above are computed regardless.
                    if (QrPrintAnalytics.getInstance().isEnabled) {
                        val bundle = Bundle()
                        bundle.putString("print_id", printId)
                        bundle.putString("device_id", deviceId)
                        bundle.putInt("copies", copiesCount)
                        bundle.putString("print_mode", printMode.label)
                        bundle.putString("date_time", dateTimeStr)
                        bundle.putString("qr_print_mode", qrPrintMode.label)
                        if (qrCodeColor != "") {
                            bundle.putString("qr_code_color", qrCodeColor)
                        }
                        AnalyticsHolder.getInstance().logEvent("print_history_print_success", bundle)
                    }
                } else {
                    // Each recognised type adds its own fields to the shared ones and uses its own
                    // event name; any other type logs nothing on success.
                    when (printType) {
                        PrintType.COLLAGE -> {
                            // The flag is read through the CollageFragment class rather than from
                            // the editor, so it reflects that class's current setting.
                            val frameBorder = if (CollageFragment.isFrameBorderOn) {
                                SwitchState.ON
                            } else {
                                SwitchState.OFF
                            }
                            // Layout ids in the intent are zero-based
                            val layoutIndex = editor.intent.getIntExtra(
                                "collageLayoutID",
                                1
                            ) + 1
                            // Pads to two digits. An intent value of 3 becomes index 4 and
                            // layout_04, a value of 11 becomes layout_12, and a missing extra
                            // takes the default 1 and becomes layout_02.
                            val layoutName = if (layoutIndex < 10) {
                                "layout_0$layoutIndex"
                            } else {
                                "layout_$layoutIndex"
                            }

                            val printId = editor.printSessionId
                            if (QrPrintAnalytics.getInstance().isEnabled) {
                                val bundle = Bundle()
                                bundle.putString("print_id", printId)
                                bundle.putString("device_id", deviceId)
                                bundle.putInt("copies", copiesCount)
                                bundle.putString("print_mode", printMode.label)
                                bundle.putString("date_time", dateTimeStr)
                                bundle.putString("qr_print_mode", qrPrintMode.label)
                                if (qrCodeColor != "") {
                                    bundle.putString("qr_code_color", qrCodeColor)
                                }
                                bundle.putString("layout_id", layoutName)
                                bundle.putString("frame_border", frameBorder.label)
                                AnalyticsHolder.getInstance().logEvent("collage_print_print_success", bundle)
                            }
                        }

                        PrintType.SIMPLE_PRINT -> {
                            val printId = editor.printSessionId
                            if (QrPrintAnalytics.getInstance().isEnabled) {
                                val bundle = Bundle()
                                bundle.putString("print_id", printId)
                                bundle.putString("device_id", deviceId)
                                bundle.putInt("copies", copiesCount)
                                bundle.putString("print_mode", printMode.label)
                                bundle.putString("date_time", dateTimeStr)
                                bundle.putString("qr_print_mode", qrPrintMode.label)
                                if (qrCodeColor != "") {
                                    bundle.putString("qr_code_color", qrCodeColor)
                                }
                                AnalyticsHolder.getInstance().logEvent("simple_print_print_success", bundle)
                            }
                        }

                        PrintType.GREETING -> {
                            // The template id is shifted by one for the label, so template id 0 is
                            // reported as Frame_1.
                            val frameId = "Frame_${editor.templateId + 1}"
                            val printId = editor.printSessionId
                            if (QrPrintAnalytics.getInstance().isEnabled) {
                                val bundle = Bundle()
                                bundle.putString("print_id", printId)
                                bundle.putString("device_id", deviceId)
                                bundle.putInt("copies", copiesCount)
                                bundle.putString("print_mode", printMode.label)
                                bundle.putString("date_time", dateTimeStr)
                                bundle.putString("qr_print_mode", qrPrintMode.label)
                                if (qrCodeColor != "") {
                                    bundle.putString("qr_code_color", qrCodeColor)
                                }
                                bundle.putString("frame_id", frameId)
                                AnalyticsHolder.getInstance().logEvent("template_print_print_success", bundle)
                            }
                        }

                        PrintType.ZENVAVEL -> {
                            // A missing flow model or an unknown composite source is reported as
                            // PHOTO, the same as a gallery image.
                            val userImageSource = when (editor.zenvavelFlowModel?.compositeImageSource) {
                                FlowImageSource.FROM_CAMERA -> ImageSource.CAMERA
                                FlowImageSource.FROM_GALLERY -> ImageSource.PHOTO
                                else -> ImageSource.PHOTO
                            }

                            // Unlike the user image, a missing or unknown logo source is reported
                            // as COLLECTION.
                            val sketchImageSource = when (editor.zenvavelFlowModel?.logoSource) {
                                FlowImageSource.FROM_CAMERA -> ImageSource.CAMERA
                                FlowImageSource.FROM_GALLERY -> ImageSource.PHOTO
                                else -> ImageSource.COLLECTION
                            }

                            // The stamp color string must match one of the fixed hex values
                            // exactly, case included; anything else, including a null flow model,
                            // is reported as no_color.
                            val sketchColor = when (editor.zenvavelFlowModel?.stampColor) {
                                "#E62C3C" -> "red"
                                "#FF7828" -> "orange"
                                "#FFD719" -> "yellow"
                                "#9BE640" -> "green"
                                "#05D2D7" -> "cyan"
                                "#003C96" -> "blue"
                                "#50329B" -> "violet"
                                "#F54B69" -> "pink"
                                "#FFFFFF" -> "white"
                                "#000000" -> "black"
                                else -> "no_color"
                            }

                            val printId = editor.printSessionId
                            if (QrPrintAnalytics.getInstance().isEnabled) {
                                val bundle = Bundle()
                                bundle.putString("print_id", printId)
                                bundle.putString("device_id", deviceId)
                                bundle.putInt("copies", copiesCount)
                                bundle.putString("print_mode", printMode.label)
                                bundle.putString("date_time", dateTimeStr)
                                bundle.putString("qr_print_mode", qrPrintMode.label)
                                if (qrCodeColor != "") {
                                    bundle.putString("qr_code_color", qrCodeColor)
                                }
                                // These three fields are what distinguish this event from the
                                // simple print event, which carries only the shared fields.
                                bundle.putString("user_image_source", userImageSource.value)
                                bundle.putString("sketch_image_source", sketchImageSource.value)
                                bundle.putString("sketch_color", sketchColor)
                                AnalyticsHolder.getInstance().logEvent("sketch_print_print_success", bundle)
                            }
                        }

                        else -> {}
                    }
                }
            }

            else -> {
                val printType = editor.printType
                // History reprints report PRINT_HISTORY as the function no matter the print type;
                // otherwise the editor maps the type to a function value.
                val printMode = if (editor.isFromImageHistory) {
                    PrintFunction.PRINT_HISTORY
                } else {
                    editor.toPrintMode(printType)
                }

                // Uses the same empty-string fallback as the success path when no device or serial
                // is available.
                val deviceId = DeviceRequest.defaultInstance.device?.getModelSerial().orEmpty()

                // Only CANCELLED counts as a cancel. Every other non-OK status is logged as
                // a failure.
                if (status == PrintStatus.CANCELLED) {
                    // A cancel event carries no error code, only the function and device serial.
                    if (QrPrintAnalytics.getInstance().isEnabled) {
                        val bundle = Bundle()
                        bundle.putString("function", printMode.value)
                        bundle.putString("device_id", deviceId)
                        AnalyticsHolder.getInstance().logEvent("print_cancel", bundle)
                    }
                } else {
                    // The printer's result code is used when present; if resultCode or its code is
                    // null, the status's own code is used instead, so a failure without a result
                    // still reports a code.
                    val errorCode = resultCode?.code?.toString() ?: status.code.toString()
                    if (QrPrintAnalytics.getInstance().isEnabled) {
                        val bundle = Bundle()
                        bundle.putString("function", printMode.value)
                        bundle.putString("device_id", deviceId)
                        bundle.putString("error_code", errorCode ?: "")
                        AnalyticsHolder.getInstance().logEvent("print_failure", bundle)
                    }
                }
            }
        }
    }
}
