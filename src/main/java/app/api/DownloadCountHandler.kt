/*
 * Reports a video download to the server for one photo id once a token request succeeds. On a
 * success code with a token, it posts the count update on the IO scheduler and forwards the
 * response to the callback on the main thread. A failed token step passes its result code straight
 * to the callback.
 */
package app.api

import app.dialog.ResultCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import app.net.api.v0.DataApi
import app.net.callback.w0.ServerResponseCallback
import com.elsadex.instaxwide.api.requestmodel.DownloadCountRequestModel

class DownloadCountHandler(
    private val owner: ApiManager,
    private val photoId: String?,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        // A null token falls through to the error report even when the code is success.
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            with(
                owner.retrofit.create(DataApi::class.java)
                    .updateVideoDownloadCount(token, DownloadCountRequestModel(photoId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
            ) {
                subscribe(ResponseModelForwarder(callback),
                    ApiFailureCallback(callback, owner))
            }
            // Returning here keeps the callback from also receiving the token step's code.
            return
        }
        callback.onServerResponse(errorCode)
    }
}
