package app.api

import app.net.callback.w0.BackUpTokenCallback
import io.reactivex.functions.Consumer

/** Reports a failed `store` call with the client's error code for it. */
class FileErrorNotifier(private val callback: BackUpTokenCallback, private val client: ApiClient) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.onBackUpToken(client.errorCodeOf(error))
    }
}
