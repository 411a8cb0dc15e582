/*
 * Once a token request succeeds, asks the server to delete user data for a store id and sends the
 * owner's device info with the request. The call runs on the IO scheduler, and the result reaches
 * the callback on the main thread through StatusOnlyCallback, or through ApiErrorCallback on
 * error. A failed token step reports its code directly to the callback.
 */
package app.api

import app.dialog.ResultCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import app.net.api.v0.DataApi
import app.net.callback.w0.ServerResponseCallback

class StoreInfoHandler(
    private val owner: ApiManager,
    private val storeId: String?,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        // A null token is treated like a failure and reported with errorCode.
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            StatusOnlyCallback(callback).let {
                // storeId may be null and is passed through as it is.
                owner.retrofit.create(DataApi::class.java)
                    .deleteUserData(token, storeId, owner.deviceInfo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        it,
                        ApiErrorCallback(callback, owner),
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                    )
            }
            // Returning here keeps the callback from also receiving the token step's code.
            return
        }
        callback.onServerResponse(errorCode)
    }
}
