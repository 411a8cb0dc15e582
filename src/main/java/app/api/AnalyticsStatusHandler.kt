package app.api

import app.dialog.AppPreferences
import app.dialog.ResultCode
import app.net.api.v0.DataApi
import app.net.callback.w0.ServerResponseCallback
import com.elsadex.instaxwide.api.requestmodel.AnalyticStatusRequestModel
import java.util.Locale

/**
 * Reports the analytics opt-in state to the server. Without a successful token result, errorCode
 * goes to callback unchanged.
 */
class AnalyticsStatusHandler(
    private val owner: ApiManager,
    private val isAnalyticsEnabled: Boolean,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            // smartPhoneId is null when never stored. The printer id falls back to "NA" when no
            // printer id is saved.
            val smartPhoneId = AppPreferences.getInstance().preferences.getString(
                "smartPhoneId",
                null
            )
            val prevPrinterID = AppPreferences.getInstance()
                .preferences.getString(
                    "lastConnectedPrinterId",
                    "NA"
                )

            with(
                AnalyticStatusRequestModel(
                    smartPhoneId,
                    prevPrinterID,
                    "Android",
                    isAnalyticsEnabled,
                    Locale.getDefault().country
                )
            ) {
                AnalyticsStatusCallback(callback).let {
                    owner.retrofit.b(DataApi::class.java)
                        .addAnalyticsStatus(token, this)
                        .h(j.c.s.a.a.a())
                        .l(j.c.y.a.b)
                        .i(it, ApiErrorCallback(callback, owner))
                }
            }
            // Stops the default callback from also firing.
            return
        }
        callback.invokeServerCallbackDefault(errorCode)
    }
}
