/*
 * Shows download progress in the progress dialog and turns the final result either into a delayed
 * hand-off of the saved path or into the shared result dialog.
 */
package app.print.download

import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R
import app.net.callback.w0.StringCallback
import app.dialog.ResultCode

class DownloadProgressListener(
    private val dialog: DownloadProgressDialog,
    private val resultCallback: (String) -> Unit
) : StringCallback {

    /**
     * The percent fills the secondary progress of the bar and is also shown as text.
     */
    override fun onCode(code: Int) {
        dialog.progressDialog.findViewById<ProgressBar>(R.id.progressBarDownload).secondaryProgress = code
        dialog.progressDialog.findViewById<TextView>(R.id.txtDownloadProgress).text = "$code%"
    }

    override fun onString(apiErrorCode: ResultCode, savedPath: String?) {
        // Result handler
        when (apiErrorCode) {
            // Download success
            ResultCode.SERVER_SUCCESS -> {
                // With no looper on the calling thread, nothing is posted and the callback is
                // never called.
                Looper.myLooper()?.let {
                    Handler(it).postDelayed(SavedPathTask(resultCallback, savedPath), 500)
                }
            }
            // Show error when download failed
            else -> {
                DownloadProgressDialog.showResultDialog(dialog, apiErrorCode.value)
            }
        }
    }
}
