/*
 * Takes the server's list of backed-up files and starts downloading them. On status 0 it stores
 * the list on the controller, sets restoreIndex back to 0 and requests the first file. Any other
 * status, or an onProgress error, shows a restore failure with that code.
 */
package app.settings.dialogs

import app.net.callback.w0.FileInfoCallback
import com.elsadex.instaxwide.api.responsemodel.FileInfoJsonModel

internal class RestoreFileInfoCallback(
    private val restoreManager: BackupRestoreController,
    private val sourceName: String
) : FileInfoCallback {

    override fun onFileInfo(status: Int, result: FileInfoJsonModel?) {
        if (status == 0) {
            // Becomes null when the result is null, and the index reset below always starts the
            // restore from the first entry.
            restoreManager.backupDataList = result?.file_keys
            restoreManager.restoreIndex = 0
            BackupRestoreController.requestRestoreFile(restoreManager, sourceName)
        } else {
            restoreManager.showRestoreFailed(status)
        }
    }

    override fun onProgress(error: Int) {
        restoreManager.showRestoreFailed(error)
    }
}
