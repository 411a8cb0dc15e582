/*
 * Handles the restore token response. With a success code and a token, it requests the file stored
 * under Backup_File_Info_Key for that token, observing on the main thread and subscribing on the
 * io scheduler. The result goes to a RestoreFileInfoCallback that also keeps the token. Failures
 * go to showRestoreFailed.
 */
package app.settings.dialogs

import app.api.ApiClient
import app.api.RestoreKeyFileConsumer
import app.api.RestoreKeyFileErrorConsumer
import app.api.callback.RestoreTokenListener
import app.net.api.v0.RestoreApi
import com.elsadex.instaxwide.api.requestmodel.GetRestoreKeyFileRequestModel
import com.elsadex.instaxwide.api.responsemodel.RestoreTokenResponseModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RestoreTokenCallback(
    private val presenter: BackupRestoreController
) : RestoreTokenListener {
    override fun onRestoreToken(responseCode: Int, data: RestoreTokenResponseModel?, any: Int?) {
        if (responseCode == 0) {
            // also returns the token itself, so restoreToken is null exactly when data or its
            // restoreToken is null, in which case no request is sent.
            val restoreToken = data?.restoreToken?.also { token ->
                val apiClient = ApiClient.EMPTY
                val callback = RestoreFileInfoCallback(presenter, token)
                // Requests the backup file info key file for the restore token
                apiClient.retrofit.create(RestoreApi::class.java)
                    .getRestoreKeyFile(GetRestoreKeyFileRequestModel("Backup_File_Info_Key", token))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(RestoreKeyFileConsumer(callback), RestoreKeyFileErrorConsumer(callback, apiClient))
            }
            if (restoreToken == null) {
                // A success code without a token reports the fixed code 1017.
                presenter.showRestoreFailed(1017)
            }
        } else {
            presenter.showRestoreFailed(responseCode)
        }
    }
}
