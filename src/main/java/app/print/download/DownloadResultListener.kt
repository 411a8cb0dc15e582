package app.print.download

import android.widget.ImageView
import android.widget.TextView
import app.dialog.ResultCode
import app.net.callback.w0.ServerResponseCallback
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel

/**
 * Callback for the server response after a download.
 * Shows the “download complete” UI with the returned count.
 */
class DownloadResultListener(

    private val host: DownloadProgressDialog
) : ServerResponseCallback {

    override fun onServerResponse(errorCode: ResultCode, model: ServerResponseModel?) {
        // If the server failed and returned no “responseData”, default to “1”.
        var resultSoundPrint: String? = model?.responseData

        // The count falls back to "1" for a failed response with null or empty data, and for
        // any null data. A successful response with "3" shows 3.
        if (resultSoundPrint.isNullOrEmpty() && errorCode !== ResultCode.SERVER_SUCCESS) {
            resultSoundPrint = "1"
        }

        // If an early error flag was set, just bail out
        if (!host.hasError) {
            val resultString = resultSoundPrint ?: "1"

            // Close any progress dialog if still showing
            if (host.progressDialog.isShowing) {
                host.progressDialog.dismiss()
            }

            // Show the “success” image and text in the resultDialog
            val imageDownloadSuccess = host.resultDialog
                .findViewById<ImageView>(R.id.imageDownloadSuccess)
            // Makes the success image visible before the dialog itself is shown.
            host.run { imageDownloadSuccess.show() }

            host.resultDialog
                .findViewById<TextView>(R.id.downloadResultTitle)
                .text = host.context.getString(R.string.download_complete_title)

            val descTv = host.resultDialog
                .findViewById<TextView>(R.id.downloadResultDescription)
            // The "#{N}" placeholder in the completion text is replaced by the count, so "#{N}
            // files" with a count of 3 reads "3 files".
            descTv?.text = host.context
                .getString(R.string.download_complete_content)
                .replace("#{N}", resultString)

            host.resultDialog.show()
            host.dismissLater(true)
        }
    }
}
