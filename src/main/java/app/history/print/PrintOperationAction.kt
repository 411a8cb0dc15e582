/*
 * Deletes a print-history entry from the image preview while a progress dialog is shown, choosing
 * between a local-only delete and a server delete first. Sound and custom-text entries whose data
 * was uploaded go online: connectivity and region are checked, then RegistrationService
 * authenticates and StoreInfoHandler carries the uid and DeleteResultCallback, which finishes the
 * local delete. Entries never uploaded, and all other operations, go straight to
 * PrintHistoryRepository.deletePrintHistory, whose completion action removes the files. The
 * progress dialog is handed down each path so that whichever step ends the flow can dismiss it.
 */
package app.history.print

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.db.migration.PrintHistoryRepository
import app.dialog.AppPreferences
import app.dialog.DialogHelper
import app.dialog.DismissOnlyClickListener
import app.dialog.PositiveDismissListener
import app.dialog.token.QrPrintAnalytics
import app.api.ApiClient2
import app.api.StoreInfoHandler
import app.print.history.PrintHistory
import app.registration.RegistrationService
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity
import java.io.File

/**
 * Shows progress and deletes the previewed print entry, going through the server
 * first when its data was uploaded.
 */
class PrintOperationAction(
  private val activity: ImagePreviewActivity,
  private val operation: Int,
  private val history: PrintHistory
) : () -> Unit {

  /**
   * Operation 2 is a sound entry and 5 a custom text entry; any other value deletes the history
   * and deletes the image locally.
   */
  override fun invoke() {
    val progressDialog = DialogHelper.createProgressDialog(
      activity, activity.getString(R.string.progress))
    progressDialog.show()
    if (operation == 2 || operation == 5) {
      val isSoundOperation = operation == 2
      val soundCheki = history.soundChekiEntity
      val customText = history.customTextPrintEntity
      // A missing entity gives the string "null" here, because toString is called on the nullable
      // result.
      val uid = if (isSoundOperation) {
        soundCheki?.soundChekiUid
      } else {
        customText?.customTextUid
      }.toString()

      // Check upload status
      var needsInsert = false
      var alreadyUploaded = false

      // For a present entity exactly one flag ends up true: both upload flags false sets
      // needsInsert, and anything else sets alreadyUploaded. So the last branch below runs only
      // when the entity is null.
      if (isSoundOperation) {
        val entity = soundCheki
        if (entity != null) {
          if (!entity.isImageUploaded && !entity.isAudioUploaded) {
            needsInsert = true
          } else if (entity.isImageUploaded || entity.isAudioUploaded) {
            alreadyUploaded = true
          }
        }
      } else {
        val entity = customText
        if (entity != null) {
          if (!entity.isImageUploaded && !entity.isTextUploaded) {
            needsInsert = true
          } else if (entity.isImageUploaded || entity.isTextUploaded) {
            alreadyUploaded = true
          }
        }
      }

      // Extract paths and prepare files
      val imagePath = if (isSoundOperation) {
        soundCheki?.imagePathWithoutQRCode
      } else {
        customText?.imagePathWithoutQRCode
      }

      val audioPath = if (isSoundOperation) {
        soundCheki?.savedAudioPath
      } else {
        customText?.savedTextPath
      }

      // file is the history image, file1 the image without QR code and file2 the saved audio or
      // text. orEmpty keeps null paths out of the File constructor.
      val file = File(history.imageHistory.imagePath)
      val file1 = File(imagePath.orEmpty())
      val file2 = File(audioPath.orEmpty())

      // Never-uploaded entries have nothing on the server, so the row and files are removed
      // locally.
      if (needsInsert) {
        PrintHistoryRepository.getInstance().deletePrintHistory(
          history,
          PreviewDeleteAction(activity, file, progressDialog, file1, file2, uid)
        )
      } else if (alreadyUploaded) {
        val connectivityManager = activity.getSystemService(
          Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          val capabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork)
          isConnected = (capabilities != null) &&
            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
              capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
              capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
          val networkInfo = connectivityManager.getActiveNetworkInfo()
          isConnected = (networkInfo != null) && networkInfo.isConnected()
        }
        if (isConnected) {
          // The entry's region must equal 1 when the preference flag is set and 0 otherwise before
          // a server delete is tried. On a mismatch an alert is shown and the entry is left
          // untouched.
          val syncServer = if (AppPreferences.getInstance().isChineseVersion) 1 else 0
          if (history.imageHistory.region == syncServer) {
            val apiClient = ApiClient2.getInstance()
            val callback =
              DeleteResultCallback(history, activity, progressDialog, uid, file, file1, file2)
            // Authentication runs first, and StoreInfoHandler is given the uid and the callback
            // that receives the server result.
            RegistrationService.getInstance().authenticate(
              activity,
              false,
              StoreInfoHandler(apiClient, uid, callback)
            )
          } else {
            progressDialog.dismiss()
            val errorMsg = activity.getString(R.string.sound_cheki_region_not_matching) +
              "(1070)"
            val dialog = AlertDialog.Builder(activity)
              .setTitle("")
              .setMessage(errorMsg)
              .setPositiveButton(activity.getString(R.string.dialog_action_ok),
                DismissOnlyClickListener.INSTANCE)
              .setCancelable(true)
              .create()
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            // The dismiss listener is set after show and wraps the no-op EmptyDialogAction, so
            // closing the alert does nothing further.
            dialog.setOnDismissListener(PositiveDismissListener(EmptyDialogAction))
          }
        } else {
          // Offline with uploaded data, nothing is deleted: the progress dialog closes, the user
          // is alerted and the failure is logged with a fixed code.
          progressDialog.dismiss()
          val message = activity.getResources().getString(R.string.no_internet_error)
          DialogHelper.showAlert(activity, message)
          QrPrintAnalytics.getInstance().logPrintHistoryDeleteFailure(
            uid, 1013.toString())
        }
      } else {
        // Reached only when the entity is null, so upload state is unknown; a local delete is done
        // with the retry action, which calls the same activity method.
        PrintHistoryRepository.getInstance().deletePrintHistory(
          history,
          PreviewDeleteRetryAction(activity, file, progressDialog, file1, file2, uid)
        )
      }
    } else {
      // Plain image entries have only the history image, so PrintHistoryDeleteAction rebuilds that
      // file from the history itself.
      PrintHistoryRepository.getInstance().deletePrintHistory(
        history,
        PrintHistoryDeleteAction(activity, history, progressDialog)
      )
    }
  }
}
