package app.api

import app.dialog.ResultCode
import app.net.callback.w0.TextResultCallback
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import io.reactivex.functions.Consumer

/** Hands a server answer on as its result code and its data text ("" when the answer has none). */
class ResponseDataCallback(private val callback: TextResultCallback) : Consumer<ServerResponseModel> {
    override fun accept(response: ServerResponseModel) {
        callback.onTextResult(ResultCode.fromValue(response.statusCode), response.responseData ?: "")
    }
}
