/*
 * Adapts the string download callback to the dialog. On SERVER_SUCCESS it passes the saved path to
 * onSavedPath; any other code shows its value through host. Progress updates move the bar's
 * secondary progress and the percentage label.
 */
package app.print.download

import android.widget.ProgressBar
import android.widget.TextView
import app.dialog.ResultCode
import app.net.callback.w0.StringCallback
import com.elsadex.weldevikLinkWide.R

class DownloadListener(
    private val onSavedPath: (String) -> Unit,
    private val host: DownloadProgressDialog
) : StringCallback {

    override fun onString(result: ResultCode, path: String?) {
        if (result == ResultCode.SERVER_SUCCESS) {
            // A null path still calls the handler, with an empty string.
            onSavedPath(path ?: "")
        } else {
            host.showResultDialog(result.value)
        }
    }

    override fun onCode(progress: Int) {
        host.progressDialog.findViewById<ProgressBar>(R.id.progressBarDownload)
            .secondaryProgress = progress
        host.progressDialog.findViewById<TextView>(R.id.txtDownloadProgress).text =
            "$progress%"
    }
}
