package app.api

import app.net.callback.w0.ResultCallbacks
import io.reactivex.functions.Consumer

/** Reports a failed store_file call with the client's error code for it. */
class BackupErrorCallback(private val callback: ResultCallbacks, private val client: ApiClient) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.onServerResult(client.errorCodeOf(error))
    }
}
