package app.print.download

import app.api.ApiClient2
import app.dialog.token.QrPrintAnalytics

/**
 * 2) Once the image has been downloaded, we now kick off the audio download.
 *    A DownloadProgressListener wrapping AudioSavedHandler is the callback, so that as soon as
 *    the audio file is fully on disk, AudioSavedHandler.invoke(audioPath) will be called.
 */
class ImageSavedHandler(
    private val host: DownloadProgressDialog,
    private val audioUrl: String,
    private val audioName: String,
    private val uid : String
) : (String) -> Unit {

    override fun invoke(imagePath: String) {
        if (!host.hasError) {
            // Next: fetch the audio and then call “AudioSavedHandler(…)” with the real imagePath
            var audioHandler = AudioSavedHandler(host, imagePath, uid)
            // The image path is kept in the audio handler so the video step receives both files.
            // The audio fetch passes false, where the image fetch passes true.
            ApiClient2.getInstance().fetchLinkInfo(
                host.context,
                audioUrl,
                audioName,
                false,
                DownloadProgressListener(host,audioHandler)
            )
        } else {
            QrPrintAnalytics.getInstance().logDownloadCancel(uid)
        }
    }
}
