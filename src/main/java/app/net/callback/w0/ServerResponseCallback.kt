/*
 * Reports a server call as a ResultCode with an optional response model, defaulting to null.
 */
package app.net.callback.w0

import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import app.dialog.ResultCode

interface ServerResponseCallback {
    fun onServerResponse(resultCode: ResultCode, response: ServerResponseModel? = null)
}
