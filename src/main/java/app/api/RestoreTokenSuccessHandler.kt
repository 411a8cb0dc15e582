/*
 * Passes a successful restore answer to its callback.
 */
package app.api

import app.net.callback.w0.RestoreTokenCallback
import com.elsadex.instaxwide.api.responsemodel.RestoreTokenResponseModel
import io.reactivex.functions.Consumer

/** Hands the `restore` answer on with code 0. */
class RestoreTokenSuccessHandler(private val callback: RestoreTokenCallback) : Consumer<RestoreTokenResponseModel> {
    override fun accept(response: RestoreTokenResponseModel) {
        // 0 is the success code here, while ErrorNotifier reports failures to the same callback
        // type.
        callback.onRestoreToken(0, response)
    }
}
