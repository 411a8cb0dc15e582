package app.print.download

import android.app.AlertDialog
import app.db.migration.PrintHistoryRepository
import com.elsadex.weldevikLinkWide.R

/**
 * 1) Builds the local file names for the download and asks before
 *    downloading again a file that is already in the history.
 */
class PrepareDownloadAction(private val host: DownloadProgressDialog) :
    (String, String, String) -> Unit {

    override fun invoke(downloadUrl: String, soundUrl: String, soundType: String) {
        val startDownload = StartDownloadAction(host, downloadUrl, soundType, soundUrl)
        // Nothing happens at all when the host already has an error.
        if (!host.hasError) {
            // Seconds since epoch: for 12345, fileName becomes "<downloadUrl>12345.mp4", so repeat
            // downloads of one URL get distinct video files.
            val timestamp = (System.currentTimeMillis() / 1000).toString()

            // Local names for the downloaded image and audio
            host.videoTitle = host.downloadUrl + "_dl"
            val soundTitle = host.downloadUrl + "_dl.wav"
            val imageTitle = host.downloadUrl + "_dl.jpg"

            // Final MP4 is “<downloadUrl><timestamp>.mp4” (written to externalCache later)
            host.fileName = host.downloadUrl + timestamp + ".mp4"

            // Check if this “_dl” name is already in the history
            val repo = PrintHistoryRepository.getInstance()
            // Duplicates are detected by the "_dl" video title, not by the timestamped file name.
            val isDuplicate = repo.hasSoundChekiUid(host.videoTitle)

            if (isDuplicate) {
                val builder = AlertDialog.Builder(host.context)
                builder.setTitle("")
                builder.setPositiveButton(
                    host.context.getString(R.string.dialog_action_ok),
                    null
                )
                builder.setCancelable(false)
                builder.setMessage(R.string.add_new_file)
                // This second positive button replaces the first one, so OK runs
                // SaveClickListener.
                builder.setPositiveButton(
                    R.string.ok,
                    SaveClickListener(
                        kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = soundTitle },
                        host,
                        timestamp,
                        kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = imageTitle },
                        startDownload
                    )
                )
                builder.setNegativeButton(R.string.cancel, CancelClickListener(host))
                val dialog = builder.create()
                // Together with setCancelable(false), this means neither back nor an outside touch
                // closes the dialog, so the user must choose OK or Cancel.
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            } else {
                // Not a duplicate → start the download
                startDownload(imageTitle, soundTitle)
            }
        }
    }
}
