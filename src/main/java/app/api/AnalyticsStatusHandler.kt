/*
 * Sends the user's analytics opt-in choice to the server after a token request has finished. The
 * handler is called with a result code and a token. On success it reads the stored phone id and
 * last printer id from preferences and builds a request that also carries the platform name and
 * the device country. It posts that request on the IO scheduler and reports the response to the
 * callback on the main thread. Any other result goes straight to the callback.
 */
package app.api

import app.dialog.AppPreferences
import app.dialog.ResultCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import app.net.api.v0.DataApi
import app.net.callback.w0.ServerResponseCallback
import com.elsadex.instaxwide.api.requestmodel.AnalyticStatusRequestModel
import java.util.Locale

class AnalyticsStatusHandler(
    private val owner: ApiManager,
    private val isAnalyticsEnabled: Boolean,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        // A success code alone is not enough: a null token also falls through and reports
        // errorCode.
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            val smartPhoneId = AppPreferences.getInstance().preferences.getString(
                "smartPhoneId",
                null
            )
            // "NA" is sent when no printer id has been stored yet, while a missing phone id is
            // sent as null.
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
                ResponseModelCallback(callback).let {
                    owner.retrofit.create(DataApi::class.java)
                        .addAnalyticsStatus(token, this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(it, ApiErrorCallback(callback, owner))
                }
            }
            // Returning here stops the callback from also being given the token step's success
            // code.
            return
        }
        callback.onServerResponse(errorCode)
    }
}
