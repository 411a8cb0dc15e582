/*
 * Saves each file downloaded during a restore and moves the shared BackupRestoreController state
 * forward. The controller's pathType picks the target folder and marks which part of the current
 * entry arrived. The entry's imageType sets how many downloads make one record: types 0, 1 and 4
 * take one file. Type 2 takes image, image, audio; type 5 takes image, image, text; type 3 takes
 * image, audio. After an entry's last file, saveBackupRecord stores it and restoreIndex moves on.
 * Then either the next file is requested or, past the last entry, the bar is filled and the
 * completion dialog follows.
 */
package app.settings.dialogs

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.analytics.AnalyticsHolder
import app.dialog.token.QrPrintAnalytics
import app.net.callback.w0.StreamCallback
import app.settings.dialogs.BackupRestoreController.PathType
import kotlin.math.roundToInt
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * fileName is the name each download is saved under, and sourceName is passed on unchanged when
 * the next file is requested.
 */
internal class RestoreDownloadCallback(
    private val restoreManager: BackupRestoreController,
    private val fileName: String?,
    private val sourceName: String
) : StreamCallback
{
    // Only status 0 is handled here; errors reach the controller through onProgress.
    override fun onStream(status: Int, body: ResponseBody?) {
        if (status == 0) {
            // Progress adds up as a fractional value and is only rounded for the bar: with a step
            // of 12.5, three files give 37.5, shown as 38.
            restoreManager.progressValue += restoreManager.stepProgressValue
            restoreManager.progressBar?.progress = restoreManager.progressValue.roundToInt()

            // Both image path types write into .Images and AUDIO_PATH into .Audios; TEXT_PATH and
            // any other type fall to .Texts.
            val path = when (restoreManager.pathType) {
                BackupRestoreController.PathType.IMAGE_HISTORY_PATH,
                BackupRestoreController.PathType.IMAGE_PATH_WITHOUT_QR_CODE -> File(
                    restoreManager.context.getExternalFilesDir(".Images")!!.absolutePath
                            + File.separator + fileName!!
                )

                BackupRestoreController.PathType.AUDIO_PATH -> File(
                    restoreManager.context.getExternalFilesDir(".Audios")!!.absolutePath
                            + File.separator + fileName!!
                )

                else -> File(
                    restoreManager.context.getExternalFilesDir(".Texts")!!.absolutePath
                            + File.separator + fileName!!
                )
            }

            var out: FileOutputStream? = null
            var inStream: InputStream? = null
            // Stays "-1" unless the whole copy succeeds, and the check after the dialog handling
            // sends that case to the failure branch.
            var descriptorPath = "-1"
            try {
                inStream = body!!.source().inputStream()
                out = FileOutputStream(path)
                // Copies the stream in 4 KB chunks until read returns -1 at the end of the body.
                val buf = ByteArray(4096)
                var len = inStream.read(buf)
                while (len != -1) {
                    out.write(buf, 0, len)
                    len = inStream.read(buf)
                }
                out.flush()

                // Set only after every byte is written and flushed, so an IOException partway
                // leaves the "-1" marker in place.
                descriptorPath = path.path
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                inStream?.close()
                out?.close()
            }

            // The restore dialog is closed after every download, whether the write worked or not.
            if (restoreManager.restoreDialog != null &&
                restoreManager.restoreDialog?.isShowing!!
            ) {
                restoreManager.restoreDialog?.dismiss()
            }

            if ("-1" != descriptorPath) {
                val backupData = restoreManager.backupDataList!![restoreManager.restoreIndex]
                val mode = backupData.imageType
                // An entry may consist of several files; pathType tells which one was just downloaded
                if (mode == 0
                    || mode == 1
                    || mode == 4
                ) {
                    // These types need a single file, so the record is saved at once with no extra
                    // image, audio or text Uri.
                    restoreManager.resultFileName = descriptorPath
                    restoreManager.saveBackupRecord(
                        backupData,
                        restoreManager.resultFileName,
                        null,
                        null,
                        null
                    )

                    restoreManager.restoreIndex++
                } else if (mode == 2) {
                    // Three downloads per entry; pathType holds which one comes next across
                    // separate onStream calls.
                    when (restoreManager.pathType) {
                        // The first file becomes the record's main file; the next download is
                        // expected to be the second image.
                        PathType.IMAGE_HISTORY_PATH -> {
                            restoreManager.resultFileName = descriptorPath
                            restoreManager.pathType = PathType.IMAGE_PATH_WITHOUT_QR_CODE
                        }

                        PathType.IMAGE_PATH_WITHOUT_QR_CODE -> {
                            val sndId = restoreManager.backupDataList!![restoreManager.restoreIndex].soundChekiInfo?.soundChekiUid
                            val source = Uri.parse(descriptorPath)

                            val revision = File(
                                restoreManager.context.getExternalFilesDir(".Images")!!,
                                "${sndId}.jpg"
                            )
                            // Duplicates the second image as <soundChekiUid>.jpg in .Images,
                            // overwriting any file of that name, and keeps its Uri until the audio
                            // arrives.
                            File(source.path).copyTo(revision, true, 1024)
                            restoreManager.restoreUri = Uri.parse(revision.absolutePath)
                            restoreManager.pathType = PathType.AUDIO_PATH
                        }

                        // The third file is copied to <soundChekiUid>.wav. The record is saved
                        // with both Uris, then pathType resets so the next entry starts again at
                        // its first file.
                        PathType.AUDIO_PATH -> {
                            val sndId = restoreManager.backupDataList!![restoreManager.restoreIndex].soundChekiInfo?.soundChekiUid
                            val source = Uri.parse(descriptorPath)
                            val revision = File(
                                restoreManager.context.getExternalFilesDir(".Audios")!!,
                                "${sndId}.wav"
                            )
                            File(source.path).copyTo(revision, true, 1024)
                            restoreManager.restoreUri2 = Uri.parse(revision.absolutePath)
                            restoreManager.saveBackupRecord(
                                backupData,
                                restoreManager.resultFileName,
                                restoreManager.restoreUri,
                                restoreManager.restoreUri2,
                                null
                            )

                            restoreManager.restoreIndex++
                            restoreManager.pathType = PathType.IMAGE_HISTORY_PATH
                        }

                        else -> {}
                    }

                } else if (mode == 5) {
                    // Same three-step pattern as type 2, but the last file is text, and copies are
                    // named by customTextUid.
                    when (restoreManager.pathType) {

                        PathType.IMAGE_HISTORY_PATH -> {
                            restoreManager.resultFileName = descriptorPath
                            restoreManager.pathType = PathType.IMAGE_PATH_WITHOUT_QR_CODE
                        }

                        PathType.IMAGE_PATH_WITHOUT_QR_CODE -> {
                            val ctmId = restoreManager.backupDataList!![restoreManager.restoreIndex].customTextInfo?.customTextUid
                            val source = Uri.parse(descriptorPath)
                            val revision = File(
                                restoreManager.context.getExternalFilesDir(".Images")!!,
                                "${ctmId}.jpg"
                            )
                            File(source.path).copyTo(revision, true, 1024)
                            restoreManager.restoreUri = Uri.parse(revision.absolutePath)
                            restoreManager.pathType = PathType.TEXT_PATH
                        }

                        PathType.TEXT_PATH -> {
                            val ctmId = restoreManager.backupDataList!![restoreManager.restoreIndex].customTextInfo?.customTextUid
                            val source = Uri.parse(descriptorPath)
                            val revision = File(
                                restoreManager.context.getExternalFilesDir(".Texts")!!,
                                "${ctmId}.txt"
                            )
                            File(source.path).copyTo(revision, true, 1024)
                            // The text Uri is kept only locally, because the record is saved in
                            // this same step.
                            val textUri = Uri.parse(revision.absolutePath)
                            restoreManager.saveBackupRecord(
                                backupData,
                                restoreManager.resultFileName,
                                restoreManager.restoreUri,
                                null,
                                textUri
                            )
                            restoreManager.restoreIndex++
                            restoreManager.pathType = PathType.IMAGE_HISTORY_PATH
                        }

                        else -> {}
                    }

                } else if (mode == 3) {
                    // Two downloads per entry, with no second image, and the sound uid comes from
                    // downloadInfo rather than soundChekiInfo.
                    when (restoreManager.pathType) {
                        PathType.IMAGE_HISTORY_PATH -> {
                            restoreManager.resultFileName = descriptorPath
                            restoreManager.pathType = PathType.AUDIO_PATH
                        }

                        PathType.AUDIO_PATH -> {
                            val sndId = restoreManager.backupDataList!![restoreManager.restoreIndex].downloadInfo?.soundChekiUid
                            val source = Uri.parse(descriptorPath)
                            val revision = File(
                                restoreManager.context.getExternalFilesDir(".Audios")!!,
                                "${sndId}.wav"
                            )
                            File(source.path).copyTo(revision, true, 1024)
                            restoreManager.restoreUri2 = Uri.parse(revision.absolutePath)
                            // restoreUri is passed as null because this type never downloads a
                            // second image.
                            restoreManager.saveBackupRecord(
                                backupData,
                                restoreManager.resultFileName,
                                null,
                                restoreManager.restoreUri2,
                                null
                            )
                            restoreManager.restoreIndex++
                            restoreManager.pathType = PathType.IMAGE_HISTORY_PATH
                        }

                        else -> {}
                    }
                }

                // An imageType outside 0 to 5, or a pathType that matches no branch, leaves
                // restoreIndex unchanged before this check.
                if (restoreManager.restoreIndex >= restoreManager.backupDataList!!.size) {
                    restoreManager.progressBar?.progress = 100
                    with(restoreManager) {
                        // The completion dialog runs on the main thread 1000 ms after the bar is
                        // set to 100.
                        Handler(Looper.getMainLooper()).postDelayed({
                            restoreCompletedDialog()
                        }, 1000)
                        val restoredList = backupDataList
                        if (restoredList != null) {
                            val analytics = QrPrintAnalytics.getInstance()
                            val size = restoredList.size
                            if (analytics.loggingEnabled) {
                                val bundle = Bundle()
                                // image_count is the number of entries in the list, not the number
                                // of files downloaded.
                                bundle.putInt("image_count", size)
                                AnalyticsHolder.getInstance().logEvent("settings_restore_data", bundle)
                            }
                        }
                    }
                } else {
                    // More entries remain, so the next file is requested with the same sourceName.
                    BackupRestoreController.requestRestoreFile(restoreManager, sourceName)
                }

            } else {
                // Reached when the file could not be written; no record is saved and restoreIndex
                // does not move.
                restoreManager.showRestoreFailed(1028)
            }
        }
    }

    // Despite its name, this receives an error code and shows it as a restore failure.
    override fun onProgress(error: Int) {
        restoreManager.showRestoreFailed(error)
    }
}
