/*
 * Final backup step after the key index file upload. On success it fills the progress bar and asks
 * the server to complete the store for the email and backup token. It also logs the image count
 * when analytics logging is enabled. Results of the completion request go to
 * BackupCompletedCallback; a non-zero upload code goes to showBackupFailed instead.
 */
package app.settings.dialogs

import android.os.Bundle
import app.api.ApiClient
import app.api.CompleteStoreConsumer
import app.api.CompleteStoreErrorConsumer
import app.net.callback.w0.ResultCallbacks
import app.net.api.v0.RestoreApi
import app.dialog.token.QrPrintAnalytics
import app.analytics.AnalyticsHolder
import com.elsadex.instaxwide.api.requestmodel.CompleteStoreRequestModel
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Completes cloud store after backup image metadata has been uploaded. */
class CompleteStoreCallback(
    private val presenter: BackupRestoreController,
    private val email: String,
) : ResultCallbacks {

    override fun onServerResult(responseCode: Int, data: ServerResponseModel?, any: Int?) {
        if (responseCode == 0) {
            presenter.progressBar!!.progress = 100
            val apiClient = ApiClient.EMPTY
            val callback = BackupCompletedCallback(presenter)
            // Without a backup token the store cannot be completed
            val request = apiClient.backupToken?.let { backupToken ->
                apiClient.retrofit.create(RestoreApi::class.java)
                    .completeStore(CompleteStoreRequestModel(email, backupToken))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(CompleteStoreConsumer(callback), CompleteStoreErrorConsumer(callback, apiClient))
            }
            // request is null only when backupToken is null, because subscribe returns a
            // Disposable; that case goes to the same callback with code 1017 rather than to
            // showBackupFailed.
            if (request == null) {
                callback.onServerResult(1017)
            }

            val qrPrintAnalytics = QrPrintAnalytics.getInstance()
            // The event is logged right after the completion request starts, not after it
            // finishes, so it is sent even if completion later fails.
            val imageCount = presenter.backupDataList!!.size
            if (qrPrintAnalytics.loggingEnabled) {
                val analytics = AnalyticsHolder.getInstance()

                val params = Bundle().apply {
                    putInt("image_count", imageCount)
                }

                analytics.logEvent("settings_backup_data", params)
            }
        } else {
            presenter.showBackupFailed(responseCode)
        }
    }

    override fun onBackupCompleted(responseCode: Int, response: BackupCompletedResponse) {}
}
