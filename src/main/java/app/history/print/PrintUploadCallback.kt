/*
 * Receives PrintUploader results for a history re-upload and turns each into analytics plus a
 * dialog on the history activity. On an error it logs the failure and shows the error code. On
 * success it logs the returned uid, shows a confirmation that reopens the item's preview when
 * dismissed, and reloads the print history at once.
 */
package app.history.print

import android.app.AlertDialog

import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity

import app.dialog.AppPreferences
import app.dialog.DismissOnlyClickListener
import app.dialog.PositiveDismissListener
import app.dialog.ResultCode
import app.print.download.PrintUploader
import app.dialog.token.DownloadPermission
import app.dialog.token.PrintFunction
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.Region
import app.print.qrcode.ContentType
import app.print.history.PrintHistory

class PrintUploadCallback(
    val activity: ImageHistoryActivity,
    val printType: ContentType,
    val uploadItem: PrintHistory
) : PrintUploader.UploadListener {


    override fun onError(errorCode: ResultCode) {
        // The region argument is always Region.WW, because the two string literals compared are
        // different.
        QrPrintAnalytics.getInstance().logUploadFailure(
            PrintFunction.PRINT_HISTORY,
            if ("WW" == "CN") Region.CHINA else Region.WW,
            0,
            errorCode.value.toString()
        )
        // The error code's numeric value is appended in parentheses, for example "(42)".
        val message = "${activity.getString(R.string.upload_Failed)}(${errorCode.value})"
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("")
        builder.setMessage(message)
        builder.setPositiveButton(activity.getString(R.string.dialog_action_ok), DismissOnlyClickListener.INSTANCE)
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialog.setOnDismissListener(PositiveDismissListener(NoOpDismissAction))
    }

    override fun onUploaded(uid: String?) {
        // A null uid skips only the analytics call; the success dialog and the history reload
        // still run.
        if (uid != null) {
            QrPrintAnalytics.getInstance().logUploadSuccess(
                uid,
                PrintFunction.PRINT_HISTORY,
                activity.toFeatureType(printType),
                if ("WW" == "CN") Region.CHINA else Region.WW,
                0,
                "yes",
                if (AppPreferences.getInstance()
                        .isSoundCheckDownloadEnabled
                ) DownloadPermission.ALLOW else DownloadPermission.NOT_ALLOW
            )
        }
        val message = activity.getString(R.string.upload_success)
        // This opens the preview of the same item once the dialog is dismissed, not when it is
        // first shown.
        val positiveButtonCallback = { ImageHistoryActivity.openImagePreview(activity, uploadItem) }
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("")
        builder.setMessage(message)
        builder.setPositiveButton(activity.getString(R.string.dialog_action_ok), DismissOnlyClickListener.INSTANCE)
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialog.setOnDismissListener(PositiveDismissListener(positiveButtonCallback))
        // refresh print history
        activity.loadPrintHistory()
    }
}
