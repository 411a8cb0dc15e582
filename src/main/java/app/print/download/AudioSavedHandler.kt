/*
 * Runs as the last download step. Given the saved audio path, it loads the downloaded image as a
 * bitmap, measures the audio's length and hands both to VideoCreator, with a VideoSaver that
 * receives the finished video file in externalCache. When host.hasError is set, none of this runs
 * and only a download-cancel event is logged for uid. Otherwise a download-success analytics event
 * follows the attempt.
 */
package app.print.download

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import app.analytics.AnalyticsHolder
import app.base.activity.BaseActivity
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.Region
import app.media.VideoCreator
import app.media.formatDuration
import app.media.loadRotatedBitmap
import app.print.qrcode.ContentType
import java.io.File
import java.text.ParseException

/**
 * 3) As soon as the audio file is saved locally, we do:
 *    - load the image as a Bitmap,
 *    - build & save a video via VideoCreator
 *    - then hook VideoSaver to final‐save and UI updates.
 */
class AudioSavedHandler(
    private val host: DownloadProgressDialog,
    private val imagePath: String,      // path of the downloaded image
    private val uid : String
) : (String) -> Unit {

    override fun invoke(audioPath: String) {
        if (!host.hasError) {
            try {
                val videoOut = File("${host.context.externalCacheDir?.absolutePath}/${host.fileName}")

                // Load the image as bitmap
                val bmpFile = File(imagePath)
                val bitmap = loadRotatedBitmap(bmpFile)
                // A null bitmap stops here with result code 1043, and no video is created.
                if (bitmap == null) {
                    host.showResultDialog(1043)
                } else {
                    val audioFile = File(audioPath)
                    // MediaPlayer reports the length in milliseconds, so the fallback of 10000 is
                    // ten seconds. Only a ParseException uses that fallback. Any other failure
                    // reaches the outer catch.
                    val durationText = audioFile.absolutePath.let { filePath ->
                        try {
                            val player = MediaPlayer.create(host.context, Uri.parse(filePath))
                            val duration = player.duration
                            // Releases the player straight after reading the duration, because it
                            // is needed for nothing else.
                            player.release() // Ensure to release the player resources
                            formatDuration(duration.toLong())
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            formatDuration(10000)
                        }
                    }

                    // Create the video from bitmap+audio; notify when done
                    VideoCreator(host.context).createVideo(
                        bitmap,
                        audioFile,
                        videoOut,
                        durationText,
                        VideoSaver(
                            host, videoOut, imagePath, audioPath
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception while building the video ends with result code 1041.
                host.showResultDialog(1041)
            }

            // The success event below sits outside the try, so it is logged even when a result
            // dialog with 1041 or 1043 was just shown.
            val activity: BaseActivity = host
            val qrPrintMode = activity.toFeatureType(ContentType.SOUND_CHEKI)
            val region = if ("WW" == "CN") {
                Region.CHINA
            } else {
                Region.WW
            }
            // The bundle is built and sent only when QrPrintAnalytics has logging enabled.
            // retry_count is always 0 here.
            if (QrPrintAnalytics.getInstance().loggingEnabled) {
                val bundle = Bundle()
                bundle.putString("content_id", uid)
                bundle.putString("qr_print_mode", qrPrintMode.label)
                bundle.putString("region", region.label)
                bundle.putInt("retry_count", 0)
                AnalyticsHolder.getInstance().logEvent("qr_print_download_success", bundle)
            }
        } else {
            QrPrintAnalytics.getInstance().logDownloadCancel(uid)
        }
    }
}
