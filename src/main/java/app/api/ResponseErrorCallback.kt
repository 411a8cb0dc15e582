package app.api

import app.net.callback.w0.TextResultCallback
import io.reactivex.functions.Consumer

/** Turns a failed call into the client's result code for it, with no data text. */
class ResponseErrorCallback(private val callback: TextResultCallback, private val client: ApiManager) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.onTextResult(client.toResultCode(error), "")
    }
}
