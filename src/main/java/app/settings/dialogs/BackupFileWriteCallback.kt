/*
 * Handles the server result of each backup upload step. A success advances the progress bar, then
 * either uploads the next file through the controller or, once currentIndex has reached the size
 * of backupDataList, writes a JSON index of all backed-up keys. That index is uploaded with a
 * CompleteStoreCallback as the next step. Any non-zero response code stops the chain through
 * showBackupFailed.
 */
package app.settings.dialogs

import android.widget.Toast
import app.api.ApiClient
import app.net.callback.w0.ResultCallbacks
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse
import com.elsadex.instaxwide.api.responsemodel.FileInfoJsonModel
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import com.google.gson.Gson
import java.io.File
import java.io.FileWriter
import java.io.IOException
import kotlin.math.roundToInt

class BackupFileWriteCallback(
    private val presenter: BackupRestoreController,
    private val email: String,
) : ResultCallbacks {

    override fun onServerResult(responseCode: Int, data: ServerResponseModel?, any: Int?) {
        if (responseCode == 0) {
            // progressStep accumulates as a Double and is rounded for the bar; for example, a step
            // of 12.5 after three results gives 37.5, which the bar shows as 38.
            presenter.progressStep += presenter.progressPercent
            presenter.progressBar!!.progress = presenter.progressStep.roundToInt()

            // currentIndex is only read here; reaching the list size means every entry has been
            // uploaded, so the index file is written instead of starting another upload.
            if (presenter.currentIndex >= presenter.backupDataList!!.size) {
                val email = this.email
                val backupFileInfo = FileInfoJsonModel(
                    primary_file_key = "Backup_File_Info_Key",
                    file_keys = presenter.backupDataList!!
                )

                val json = Gson().toJson(backupFileInfo)

                // Writes the file info JSON into the temporary folder for upload
                val isWritten = try {
                    val externalFilesDir = presenter.context.getExternalFilesDir(".Temp")!!
                    val file = File(externalFilesDir, "Backup_File_Info.json")
                    // FileWriter without an append flag replaces any earlier
                    // Backup_File_Info.json, so a repeated backup does not carry old keys into the
                    // index.
                    val writer = FileWriter(file)
                    writer.use {
                        writer.append(json)
                        writer.flush()
                        writer.close()
                    }
                    true
                } catch (e: IOException) {
                    e.printStackTrace()
                    false
                }

                if (isWritten) {
                    val backupFile = File(
                        presenter.context.getExternalFilesDir(".Temp")!!,
                        "Backup_File_Info.json"
                    )
                    if (backupFile.exists()) {
                        val completeStoreCallback = CompleteStoreCallback(presenter = presenter, email = email)
                        ApiClient.EMPTY.uploadImage(
                            "Backup_File_Info_Key",
                            backupFile,
                            completeStoreCallback
                        )
                    } else {
                        Toast.makeText(presenter.context, "Keylist Json File Missing", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A failed local write has no server code, so it reports the fixed code 1031.
                    presenter.showBackupFailed(1031)
                }
            } else {
                presenter.uploadNextFile(this.email)
            }
        } else {
            presenter.showBackupFailed(responseCode)
        }
    }

    override fun onBackupCompleted(responseCode: Int, response: BackupCompletedResponse) {}
}
