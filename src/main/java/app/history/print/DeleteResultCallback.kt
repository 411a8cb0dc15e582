/*
 * Handles the server's answer to a delete request for a print entry made from the image preview. A
 * success or no-data-found result counts as the server side being gone, so the local history row
 * is removed through the repository, and its completion action, PreviewDeleteAction, then removes
 * the files. Any other result dismisses the progress dialog, shows one alert, and logs the failure
 * with the entry's uid.
 */
package app.history.print

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.db.migration.PrintHistoryRepository
import app.dialog.DialogHelper
import app.dialog.ResultCode as ApiErrorCode
import app.dialog.token.QrPrintAnalytics
import app.net.callback.w0.ServerResponseCallback
import app.print.history.PrintHistory
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity
import java.io.File

/**
 * Callback for delete result API.
 */
class DeleteResultCallback(
  private val printHistory: PrintHistory,
  private val activity: ImagePreviewActivity,
  private val dialog: Dialog,
  private val uid: String,
  private val file: File,
  private val thumbnail: File,
  private val tempFile: File
) : ServerResponseCallback {

  override fun onServerResponse(apiErrorCode: ApiErrorCode, model: ServerResponseModel?) {
    if (apiErrorCode == ApiErrorCode.SERVER_SUCCESS ||
      apiErrorCode == ApiErrorCode.SERVER_NO_DATA_FOUND_ERROR) {
      // The history row is deleted first, and the local files are deleted only in its completion
      // action.
      PrintHistoryRepository.getInstance().deletePrintHistory(
        printHistory,
        PreviewDeleteAction(activity, file, dialog, thumbnail, tempFile, uid)
      )
    } else {
      // On every failure path the progress dialog is closed here, while the success path instead
      // passes it on to deleteImagesAndFinish.
      dialog.dismiss()
      var hasDisplayed = false
      // A communication error is blamed on the device only when the active network has no
      // cellular, Wi-Fi or Ethernet transport. Android Q and later read NetworkCapabilities, and
      // older versions fall back to NetworkInfo.isConnected.
      if (apiErrorCode === ApiErrorCode.SERVER_COMMUNICATION_ERROR) {
        val connectivityManager = activity.getSystemService(
          Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val hasInternet: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          val capabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork
          )
          hasInternet = (capabilities != null) &&
            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
              capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
              capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
          val activeNetworkInfo = connectivityManager.activeNetworkInfo
          hasInternet = (activeNetworkInfo != null) && activeNetworkInfo.isConnected
        }
        if (!hasInternet) {
          hasDisplayed = true
          val res = activity.getResources()
          DialogHelper.showAlert(activity, res.getString(R.string.no_internet_error))
        }
      }
      // hasDisplayed keeps this generic failure dialog from being shown as well as the no-internet
      // alert. Its message ends with the result code's value in parentheses, and its OK button
      // uses FinishOnClickListener.
      if (!hasDisplayed) {
        AlertDialog.Builder(activity)
          .setTitle(activity.getString(R.string.delete_failed))
          .setMessage(activity.getString(R.string.delete_server_error) +
            " (" + apiErrorCode.value + ")")
          .setPositiveButton(R.string.dialog_action_ok, FinishOnClickListener(activity))
          .show()
      }
      // Logged for every failure, whichever alert was shown, using the result code's toString
      // rather than its value.
      QrPrintAnalytics.getInstance().logPrintHistoryDeleteFailure(
        uid, apiErrorCode.toString())
    }
  }
}
