package app.api

import app.net.callback.w0.StreamCallback
import okhttp3.ResponseBody
import io.reactivex.functions.Consumer

/** Hands a downloaded backup file's body on with code 0. */
class StreamResultCallback(private val callback: StreamCallback) : Consumer<ResponseBody> {
    override fun accept(body: ResponseBody) {
        callback.onStream(0, body)
    }
}
