/*
 * Copies a finished video into the shared Movies/Link WIDE folder, records it in print history and
 * then starts a registration request, all driven by one DownloadProgressDialog. As a VideoCreator
 * callback, it also switches the progress dialog from percent mode to a GIF indicator and sends
 * creation errors to the shared result dialog. The dialog's fields carry the shared state:
 * hasError stops work early, and fileName, videoTitle and downloadUrl feed the MediaStore entry,
 * the history record and the request. Every failure ends in
 * DownloadProgressDialog.showResultDialog with a numeric code, which hides the progress dialog and
 * shows the result.
 */
package app.print.download

import android.content.ContentResolver
import android.content.ContentValues
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.api.ApiClient2
import app.api.DownloadCountHandler
import app.registration.RegistrationService
import app.print.history.ImageHistoryEntity
import app.print.history.PrintHistory
import app.print.history.SoundChekiEntity
import app.db.migration.PrintHistoryRepository
import app.dialog.AppPreferences
import app.dialog.VideoErrorCode
import app.media.VideoCreator
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date

/**
 * videoFile is the source file that gets copied, and imagePath and audioPath are stored in the
 * history record.
 */
class VideoSaver(
    private val dialog: DownloadProgressDialog,
    private val videoFile: File,
    private val imagePath: String,
    private val audioPath: String
) : VideoCreator.Callback {

    /**
     * Passes the creator's numeric code straight to the result dialog, and the progress dialog is
     * hidden there.
     */
    override fun onCreationError(videoCreationErrorCode: VideoErrorCode) {
        DownloadProgressDialog.showResultDialog(
            dialog,
            videoCreationErrorCode.code
        )
    }

    /**
     * Hides the percent bar and text that DownloadProgressListener fills and replaces them with an
     * animated GIF, since video creation reports no percentage.
     */
    override fun showProgress() {
        // Replace the progress bar with the GIF indicator
        dialog.progressDialog.findViewById<ProgressBar>(R.id.progressBarDownload).visibility = View.GONE
        dialog.progressDialog.findViewById<TextView>(R.id.txtDownloadProgress).visibility = View.GONE
        val imgView: ImageView = dialog.progressDialog.findViewById(R.id.imgGIFProgress)

        dialog.run { imgView.show() }
        // Glide loads into the same imgGIFProgress view that was just made visible, found again by
        // its id.
        Glide.with(dialog.context)
            .asGif()
            .load(2131231454)
            .into(dialog.progressDialog.findViewById<ImageView>(R.id.imgGIFProgress))

        dialog.progressDialog.findViewById<TextView>(R.id.downloadProgressTitle)
            .text = dialog.context.getString(R.string.video_creating_title)
        dialog.progressDialog.findViewById<TextView>(R.id.downloadProgressDescription)
            .text = dialog.context.getString(R.string.video_creating_content)
    }

    /**
     * Order is copy first, then the saveAction steps (media scan, history insert, registration
     * request), so the history is written only once a copy exists.
     */
    fun saveVideo() {
        // Error
        if(dialog.hasError) {
            return
        }

        // Execute when save is done
        val saveAction: (() -> Unit) = {
            // Scan the saved video
            MediaScannerConnection.scanFile(
                dialog.context,
                arrayOf(videoFile.absolutePath),
                null,
                null
            )

            val onCreatedCallback: (() -> Unit) = {
                val apiClient = ApiClient2.instance
                RegistrationService.request(
                    dialog.context,
                    callback = DownloadCountHandler(
                        apiClient,
                        dialog.downloadUrl,
                        DownloadResultListener(dialog)
                    )
                )
            }

            if(!dialog.hasError) {
                // Any exception while building or inserting the history record shows code 1040
                // instead of starting the registration request.
                try {
                    val printHistory = PrintHistory(
                        ImageHistoryEntity(
                            imagePath = imagePath,
                            printedDate = Date(),
                            appRegion = if(AppPreferences.getInstance().isChineseVersion == true) 1 else 0,
                            imageType = 3
                        ),
                        null,
                        null,
                        null,
                        null
                    )
                    // The sound entry is keyed by the dialog's videoTitle and links the saved
                    // audio path with the image path.
                    printHistory.soundChekiEntity = SoundChekiEntity(
                        soundChekiUid = dialog.videoTitle,
                        isDownloadEnabled = true,
                        isAudioUploaded = true,
                        chinaPassword = AppPreferences.getInstance().passwordForChina,
                        savedAudioPath = audioPath,
                        imagePathWithoutQRCode = imagePath
                    )
                    PrintHistoryRepository.getInstance().insertPrintHistoryWithIds(
                        printHistory,
                        DismissAction(onCreatedCallback)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    DownloadProgressDialog.showResultDialog(
                        dialog,
                        1040
                    )
                }
            }
        }

        // Inside with(dialog), context, fileName and hasError refer to the dialog's fields.
        with(dialog) {
            if(!hasError) {
                try {
                    val contentResolver: ContentResolver = context.contentResolver

                    // From Android Q the file goes through MediaStore with a relative path; older
                    // versions write straight into the public Movies directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val folderPath = "${Environment.DIRECTORY_MOVIES}/Link WIDE/"
                        // IS_PENDING stays true while the bytes are copied and is cleared by the
                        // later update. BUCKET_ID falls back to 0 when fileName is null.
                        val videoDetail = ContentValues().also {
                            it.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
                            it.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                            it.put(MediaStore.Video.Media.RELATIVE_PATH, folderPath)
                            it.put(MediaStore.Video.Media.TITLE, fileName)
                            it.put(MediaStore.Video.Media.BUCKET_ID, fileName?.hashCode() ?: 0)
                            it.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, fileName)
                            it.put(MediaStore.Video.Media.IS_PENDING, true)
                        }

                        // Create pending video to MediaStore
                        val fileUri1 =
                            contentResolver.insert(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                videoDetail
                            )
                        // A null Uri means MediaStore made no row: the failure is logged and sent
                        // to Crashlytics with code 2128, the user sees 1039, and neither the scan
                        // nor the history insert runs.
                        if (fileUri1 == null) {
                            val e = Exception()
                            Log.w(
                                "WeldevikWide", "E: " + e.message +
                                        ", err code: " + 2128
                                        + ", desc: " + "Video saving for sdk above 28 failed, media store uri null"
                            )
                            FirebaseCrashlytics.getInstance().setCustomKey(
                                "nserror-code",
                                2128
                            )
                            FirebaseCrashlytics.getInstance()
                                .setCustomKey("nserror-domain", "com.example.videoapp")
                            FirebaseCrashlytics.getInstance().setCustomKey(
                                "NSLocalizedDescription",
                                "Video saving for sdk above 28 failed, media store uri null"
                            )
                            FirebaseCrashlytics.getInstance().recordException(e)
                            DownloadProgressDialog.showResultDialog(
                                dialog,
                                1039
                            )
                            return
                        }

                        // Copy file to the media store
                        val inputStream = FileInputStream(videoFile)
                        // The input stream is closed before rethrowing. An IOException then
                        // reaches the outer catch and shows 1040; other exception types leave
                        // saveVideo.
                        val outputStream = try {
                            contentResolver.openOutputStream(fileUri1)
                        } catch (e: Exception) {
                            inputStream.close()
                            throw e
                        }

                        // A null stream is handled like the null Uri above but shows 1041, and the
                        // input is closed first because the finally below is not reached yet.
                        if (outputStream == null) {
                            inputStream.close()
                            val e = Exception()
                            Log.w(
                                "WeldevikWide", "E: " + e.message +
                                        ", err code: " + 2128
                                        + ", desc: " + "Video saving output stream null"
                            )
                            FirebaseCrashlytics.getInstance().setCustomKey(
                                "nserror-code",
                                2128
                            )
                            FirebaseCrashlytics.getInstance()
                                .setCustomKey("nserror-domain", "com.example.videoapp")
                            FirebaseCrashlytics.getInstance().setCustomKey(
                                "NSLocalizedDescription",
                                "Video saving output stream null"
                            )
                            FirebaseCrashlytics.getInstance().recordException(e)
                            DownloadProgressDialog.showResultDialog(
                                dialog,
                                1041
                            )
                            return
                        }
                        // The copy, the pending-flag update and saveAction share this try, so a
                        // failure in any of them closes the output quietly, reports to Crashlytics
                        // and shows 1041. The finally closes the input on every path.
                        try {
                            FileUtils.copy(inputStream, outputStream)
                            // Set pending to false, we should update the videoDetail
                            videoDetail.put(MediaStore.Video.Media.IS_PENDING, false)
                            contentResolver
                                .update(fileUri1, videoDetail, null, null)

                            // Save to DB
                            saveAction()
                            outputStream.close()
                        } catch (e: Exception) {
                            runCatching { outputStream.close() }
                            // When the exception has no message, toString on null gives the text
                            // "null", and that text is what gets logged and reported.
                            val description1: String = e.message.toString()
                            val exception = Exception(description1, e)
                            Log.w(
                                "WeldevikWide", "E: " + exception.message +
                                        ", err code: " + 2128
                                        + ", desc: " + description1
                            )
                            FirebaseCrashlytics.getInstance().setCustomKey(
                                "nserror-code",
                                2128
                            )
                            FirebaseCrashlytics.getInstance()
                                .setCustomKey("nserror-domain", "com.example.videoapp")
                            FirebaseCrashlytics.getInstance()
                                .setCustomKey("NSLocalizedDescription", description1)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            e.printStackTrace()
                            DownloadProgressDialog.showResultDialog(
                                dialog,
                                1041
                            )
                        } finally {
                            inputStream.close()
                        }
                    } else {
                        // Create output dir if not exist
                        val rootPath =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath + "/Link WIDE"
                        val rootFile = File(rootPath)
                        rootFile.mkdirs()
                        // The file keeps fileName unchanged; for example, "a.mp4" becomes
                        // <Movies>/Link WIDE/a.mp4.
                        val newFilePath = rootFile.absolutePath + "/" + fileName
                        val destFile = File(newFilePath)
                        val absoluteFilePath = try {
                            // With overwrite false, copyTo throws if the target already exists.
                            // That exception, like any other here, is turned into null and shows
                            // code 1043.
                            videoFile.copyTo(destFile, false, DEFAULT_BUFFER_SIZE)
                            MediaScannerConnection.scanFile(
                                dialog.context,
                                arrayOf(destFile.absolutePath),
                                null,
                                null
                            )
                            destFile.absolutePath
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // Null means the copy or the scan call threw, so the history insert is
                        // skipped.
                        if (absoluteFilePath == null) {
                            DownloadProgressDialog.showResultDialog(
                                dialog,
                                1043
                            )
                            return
                        }
                        // Save to DB
                        saveAction()
                    }
                } catch (e: IOException) {
                    // Catches IOExceptions raised outside the inner handlers, such as opening the
                    // source file, and shows code 1040.
                    DownloadProgressDialog.showResultDialog(
                        dialog,
                        1040
                    )
                    e.printStackTrace()
                }
            }
        }
    }
}
