package app.api

import app.net.callback.w0.ResultCallbacks
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse
import io.reactivex.functions.Consumer

/** Hands the `complete_store` answer (restore password and expiry) on with code 0. */
class CompleteStoreConsumer(private val callback: ResultCallbacks) : Consumer<BackupCompletedResponse> {
    override fun accept(response: BackupCompletedResponse) {
        callback.onBackupCompleted(0, response)
    }
}
