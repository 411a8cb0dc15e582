package app.api

import app.dialog.ResultCode
import app.net.api.v0.DataApi
import app.net.callback.w0.ServerResponseCallback
import com.elsadex.instaxwide.api.requestmodel.DownloadCountRequestModel

/**
 * Sends updateVideoDownloadCount for photoId once a token arrives. A null photoId is passed on as
 * is.
 */
class DownloadCountHandler(
    private val owner: ApiManager,
    private val photoId: String?,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            with(
                owner.retrofit.b(DataApi::class.java)
                    .updateVideoDownloadCount(token, DownloadCountRequestModel(photoId))
                    .h(j.c.s.a.a.a())
                    .l(j.c.y.a.b)
            ) {
                i(ResponseModelForwarder(callback),
                    TokenErrorCallback(callback, owner))
            }
            // Stops the default callback from also firing.
            return
        }
        callback.invokeServerCallbackDefault(errorCode)
    }
}
