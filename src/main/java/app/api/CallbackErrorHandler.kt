package app.api

import app.net.callback.w0.StreamCallback
import io.reactivex.functions.Consumer

/** Reports a failed backup file download with the client's error code for it and no body. */
class CallbackErrorHandler(private val callback: StreamCallback, private val client: ApiClient) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.onStream(client.errorCodeOf(error), null)
    }
}
