package app.api

import app.net.callback.w0.RestoreTokenCallback
import io.reactivex.functions.Consumer

/** Reports a failed `restore` call with the client's error code for it. */
class ErrorNotifier(private val callback: RestoreTokenCallback, private val client: ApiClient) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.onRestoreToken(client.errorCodeOf(error))
    }
}
