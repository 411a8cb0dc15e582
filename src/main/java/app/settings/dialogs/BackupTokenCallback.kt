/*
 * Starts the backup upload chain once the backup token request succeeds; a non-zero code goes to
 * showBackupFailed.
 */
package app.settings.dialogs

import app.net.callback.w0.BackUpTokenCallback
import com.elsadex.instaxwide.api.responsemodel.BackUpTokenResponseModel

class BackupTokenCallback(
    private val presenter: BackupRestoreController,
    private val key: String
) : BackUpTokenCallback {
    override fun onBackUpToken(responseCode: Int, data: BackUpTokenResponseModel?, any: Int?) {
        if (responseCode == 0) {
            // Index and path type are set before uploadNextFile, so it begins at index 0 with the
            // image history path.
            presenter.currentIndex = 0
            presenter.pathType = BackupRestoreController.PathType.IMAGE_HISTORY_PATH
            presenter.uploadNextFile(key)
        } else {
            presenter.showBackupFailed(responseCode)
        }
    }
}
