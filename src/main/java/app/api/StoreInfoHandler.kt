package app.api

import app.dialog.ResultCode
import app.net.api.v0.DataApi
import app.net.callback.w0.ServerResponseCallback

/**
 * Called with the outcome of a token request. With success and a token it sends deleteUserData for
 * storeId. Otherwise errorCode goes to callback unchanged.
 */
class StoreInfoHandler(
    private val owner: ApiManager,
    private val storeId: String?,
    private val callback: ServerResponseCallback
) : (ResultCode, String?) -> Unit {
    override fun invoke(errorCode: ResultCode, token: String?) {
        if (errorCode == ResultCode.SERVER_SUCCESS && token != null) {
            StatusOnlyCallback(callback).let {
                owner.retrofit.b(DataApi::class.java)
                    .deleteUserData(token, storeId, owner.deviceInfo)
                    .h(j.c.s.a.a.a())
                    .l(j.c.y.a.b)
                    .j(
                        it,
                        ErrorNotifier(callback, owner),
                        j.c.w.b.a.c,
                        j.c.w.b.a.d
                    )
            }
            // Stops the default callback from firing as well.
            return
        }
        callback.invokeServerCallbackDefault(errorCode)
    }
}
