package app.api

import app.net.callback.w0.FileInfoCallback
import io.reactivex.functions.Consumer

/** Reports a failed file-list download with the client's error code for it and no list. */
class RestoreKeyFileErrorConsumer(private val callback: FileInfoCallback, private val client: ApiClient) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        callback.onFileInfo(client.errorCodeOf(error), null)
    }
}
