package app.print.download

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R
import app.base.activity.BaseActivity
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.Region
import app.analytics.AnalyticsHolder
import java.io.UnsupportedEncodingException

/**
 * Shows the download progress and the download result.
 */
class DownloadProgressDialog(
    /**
     * Get the builder that was used to create this dialog.
     *
     * @return The builder that was used to create this dialog.
     */
    @JvmField val builder: DownloadDialogBuilder
) : BaseActivity() {

    /**
     * Read once at construction, so later changes to builder.context do not reach this dialog.
     */
    @JvmField val context = builder.context
    lateinit var progressDialog: Dialog
    lateinit var resultDialog: Dialog

    @JvmField var callback: DownloadCallback? = null
    /**
     * Once true, saveVideo does nothing, and showResultDialog shows no text unless showTitle is
     * set.
     */
    @JvmField var hasError = false

    @JvmField var downloadUrl: String? = null
    var fileName: String? = null
    var videoTitle: String? = null
    /**
     * Stays empty unless set; it is sent as content_id in the failure analytics event.
     */
    @JvmField var contentId = ""

    /** Set once the result was shown or the user stopped the download. */
    @JvmField var resultHandled = false

    /**
     * Prefix of the names the downloads are saved under: none, as FileDownloadCallback puts them in
     * its own folders (.Images, .Audios). outputPath: the name (without ending) of the video made.
     */
    @JvmField val outputDirectory = ""
    @JvmField var outputPath: String? = null

    /** Construct the dialog */
    init {
        // Init progress dialog
        progressDialog = Dialog(context, R.style.AppTheme_Dialog_Progress).apply {
            setContentView(R.layout.dialog_sound_cheki_download_progress)
            // Back press and outside touches cannot close it; btnDownloadCancel is the way out.
            setCancelable(false)
            // Keeps the screen on while the progress window is attached.
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Init result dialog
        resultDialog = Dialog(
            context,
            R.style.AppTheme_Dialog_Progress
        ).apply {
            setContentView(R.layout.dialog_sound_cheki_download_result)
        }
        // Copied once, so a later change of the builder's callback does not reach this dialog after
        // construction.
        callback = builder.callback

        progressDialog.findViewById<Button>(R.id.btnDownloadCancel)
            .setOnClickListener(RetryClickListener(this))
    }

    fun decodeBase64(encodedString: String): String {
        return try {
            // Flag 0 is Base64.DEFAULT; the bytes are read with the platform default charset.
            val decodedStringByte = Base64.decode(encodedString, 0)
            String(decodedStringByte)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            // hasError is set only after this call, so the call still takes the !hasError branch:
            // it shows the description and logs analytics. The caller then gets "".
            showResultDialog(this, 1041)
            hasError = true
            ""
        }
    }

    /**
     * Runs DialogResultTask on the current looper after three seconds.
     */
    fun dismissLater(success: Boolean) {
        // Nothing is scheduled on a thread without a looper; the result dialog then stays until
        // dismissed elsewhere.
        Looper.myLooper()?.let {
            Handler(it).postDelayed(DialogResultTask(this, success), 3000)
        }
    }

    fun showResultDialog(errorCode: Int) = showResultDialog(this, errorCode)

    interface DownloadCallback {
        fun onCompleted()

        fun onCancelled()
    }

    companion object {
        const val NO_CODE = 0

        /**
         * Dismiss download dialog and show the result dialog.
         *
         * @param errorCode - result error code
         */
        @Suppress("unused")
        @JvmStatic @JvmOverloads fun showResultDialog(
            dialog: DownloadProgressDialog,
            errorCode: Int,
            showTitle: Boolean = false,
            title: String = dialog.context.getString(R.string.download_stop_title) + "($errorCode)"
        ) {
            // Hide progress dialog
            if (dialog.progressDialog.isShowing) {
                dialog.progressDialog.dismiss()
            }
            // Show the failure image
            dialog.run { resultDialog.findViewById<ImageView>(R.id.imageDownloadFailed).show() }
            // Show result dialog
            if (showTitle && dialog.hasError) {
                dialog.resultDialog.findViewById<TextView>(R.id.downloadResultTitle)
                    .text = title
                dialog.resultDialog.show()
                dialog.dismissLater(false)
            } else {
                // Runs only while hasError is false, so a second failure after the flag is set
                // shows no text.
                if (!dialog.hasError) {
                    var description = dialog.context.getString(R.string.download_error_content) + "($errorCode)"
                    // 1070 swaps in the region text but keeps the code, giving that text followed
                    // by "(1070)".
                    if(errorCode == 1070){
                        description = dialog.context.getString(R.string.sound_cheki_region_not_matching)+ "($errorCode)"
                    }
                    dialog.resultDialog.findViewById<TextView>(R.id.downloadResultTitle)
                        .text = dialog.context.getString(R.string.download_error_title)
                    dialog.resultDialog.findViewById<TextView>(R.id.downloadResultDescription)
                        .text = description
                    dialog.resultDialog.show()
                    dialog.dismissLater(false)
                    // Log the download failure
                    val analytics = QrPrintAnalytics.getInstance()
                    // Both sides are literals, so region is always Region.WW.
                    val region = if ("WW" == "CN") Region.CHINA else Region.WW
                    val errorCodeText = errorCode.toString()
                    // Logged only when analytics is enabled; retry_count is always 0.
                    if (analytics.loggingEnabled) {
                        val holder = AnalyticsHolder.getInstance()
                        val bundle = Bundle()
                        bundle.putString("content_id", dialog.contentId)
                        bundle.putString("region", region.label)
                        bundle.putInt("retry_count", 0)
                        bundle.putString("error_code", errorCodeText)
                        holder.logEvent("download_failure", bundle)
                    }
                }
            }
        }
    }

    /**
     * Configuration passed to a DownloadProgressDialog.
     */
    class DownloadDialogBuilder(
        /**
         * Get the context associated with this builder.
         *
         * @return The context associated with this builder.
         */
        @get:Suppress("MemberVisibilityCanBePrivate")
        var context: Context, deepLinkUrl: String
    ) {
        @get:Suppress("unused")
        @JvmField val deepLinkUrl: String = deepLinkUrl

        @JvmField var callback: DownloadCallback? = null

    }
}
