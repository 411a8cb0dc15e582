/*
 * Sends print and Bluetooth analytics events through AnalyticsHolder as named events, with Bundle
 * parameters keyed by AnalyticsParam names. A single shared instance is reached lazily through the
 * companion, which resolves it via QrPrintAnalyticsInitializer to the analytics field of
 * QrPrintCompanion. Every logging method except logQrCodeInput checks loggingEnabled first, so
 * callers must set that flag on the shared instance before any such event is sent. AppStartTracker
 * reads the same flag.
 */
package app.dialog.token

import android.os.Bundle
import app.dialog.token.AnalyticsParam.CAUSE
import app.dialog.token.AnalyticsParam.CONTENT_ID
import app.dialog.token.AnalyticsParam.DOWNLOAD_PERMISSION
import app.dialog.token.AnalyticsParam.ERROR_CODE
import app.dialog.token.AnalyticsParam.FUNCTION
import app.dialog.token.AnalyticsParam.IS_REUPLOAD
import app.dialog.token.AnalyticsParam.QR_PRINT_MODE
import app.dialog.token.AnalyticsParam.REGION
import app.dialog.token.AnalyticsParam.RETRY_COUNT
import app.analytics.AnalyticsHolder

class QrPrintAnalytics {
    /**
     * Starts out false, so nothing gated by it is logged until a caller sets it. JvmField exposes
     * it to Java as a plain field.
     */
    @JvmField var loggingEnabled: Boolean = false

    companion object {
        /**
         * lazy with its default synchronized mode runs the initializer once, on first access, so
         * getInstance and instance always return the same object.
         */
        val lazyInstance = lazy(QrPrintAnalyticsInitializer)

        @JvmStatic fun getInstance() = lazyInstance.value

        /**
         * The getter is named instance for Java callers, alongside the static getInstance.
         */
        @get:JvmName("instance") val instance: QrPrintAnalytics get() = lazyInstance.value
    }

    fun logBtConnectFailure(errorCode: String) {
        if (loggingEnabled) {
            AnalyticsHolder.getInstance().logEvent("bt_connect_failure", Bundle().apply {
                putString(ERROR_CODE.paramName, errorCode)
            })
        }
    }

    fun logBtDisconnect(cause: DisconnectReason) {
        if (loggingEnabled) {
            AnalyticsHolder.getInstance().logEvent("bt_disconnect", Bundle().apply {
                putString(CAUSE.paramName, cause.value)
            })
        }
    }

    fun logDownloadCancel(contentID: String) {
        if (loggingEnabled) {
            AnalyticsHolder.getInstance().logEvent("download_cancel", Bundle().apply {
                putString(CONTENT_ID.paramName, contentID)
            })
        }
    }

    fun logPrintHistoryDeleteFailure(
        contentID: String,
        errorCode: String
    ) {
        if (loggingEnabled) {
            AnalyticsHolder.getInstance().logEvent("print_history_delete_failure", Bundle().apply {
                putString(CONTENT_ID.paramName, contentID)
                putString(ERROR_CODE.paramName, errorCode)
            })
        }
    }

    /**
     * Not gated by loggingEnabled. Codes 0 to 3 map to four events that carry no parameters, and
     * any other value, such as 4 or -1, logs nothing.
     */
    fun logQrCodeInput(inputType: Int) {
        if (inputType == 0)
            AnalyticsHolder.getInstance().logEvent("print_qrcode_urlinput")
        else if (inputType == 1)
            AnalyticsHolder.getInstance().logEvent("print_qrcode_audio")
        else if (inputType == 2)
            AnalyticsHolder.getInstance().logEvent("print_qrcode_map")
        else if (inputType == 3)
            AnalyticsHolder.getInstance().logEvent("print_qrcode_text")
    }

    fun logQrPrintUploadSuccess(
        contentId: String,
        function: PrintFunction,
        qrPrintMode: TriggerType,
        region: Region,
        retryCount: Int,
        isReUpload: String,
        downloadPermission: DownloadPermission
    ) {
        if (loggingEnabled) {
            AnalyticsHolder.getInstance().logEvent("qr_print_upload_success", Bundle().apply {
                putString(CONTENT_ID.paramName, contentId)
                putString(FUNCTION.paramName, function.value)
                putString(QR_PRINT_MODE.paramName, qrPrintMode.label)
                putString(REGION.paramName, region.label)
                // The retry count is stored as an int, while every other parameter in this bundle
                // is a string.
                putInt(RETRY_COUNT.paramName, retryCount)
                // isReUpload is passed through as the caller's string, with no conversion.
                putString(IS_REUPLOAD.paramName, isReUpload)
                putString(DOWNLOAD_PERMISSION.paramName, downloadPermission.value)
            })
        }
    }

    fun logUploadFailure(
        function: PrintFunction,
        region: Region,
        retryCount: Int,
        errorCode: String
    ) {
        if (loggingEnabled) {
            AnalyticsHolder.getInstance().logEvent("upload_failure", Bundle().apply {
                putString(FUNCTION.paramName, function.value)
                putString(REGION.paramName, region.label)
                putInt(RETRY_COUNT.paramName, retryCount)
                putString(ERROR_CODE.paramName, errorCode)
            })
        }
    }

    /**
     * Serves as the lazy initializer and returns the field of QrPrintCompanion, which is created
     * once when that object initializes, rather than building a new instance.
     */
    object QrPrintAnalyticsInitializer : Function0<QrPrintAnalytics> {
        override fun invoke(): QrPrintAnalytics = QrPrintCompanion.analytics
    }

    object QrPrintCompanion {
        val analytics = QrPrintAnalytics()
    }

    /**
     * isLoggingEnabled, analyticsEnabled and isEnabled are read-only views of loggingEnabled.
     */
    val isLoggingEnabled: Boolean get() = loggingEnabled

    val analyticsEnabled: Boolean get() = loggingEnabled

    /**
     * Forwards every argument unchanged to logQrPrintUploadSuccess, so it is gated by the same
     * flag.
     */
    fun logUploadSuccess(
        contentId: String, function: PrintFunction, qrPrintMode: TriggerType, region: Region,
        retryCount: Int, isReUpload: String, downloadPermission: DownloadPermission
    ) = logQrPrintUploadSuccess(contentId, function, qrPrintMode, region, retryCount, isReUpload, downloadPermission)

    /** Whether events are logged (loggingEnabled). */
    val isEnabled: Boolean get() = loggingEnabled
}
