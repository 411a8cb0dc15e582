/*
 * Re-uploads a print-history item when invoked, after two checks. First the app's region setting
 * must match the item's stored region. Then the item must have a uid for the entity chosen by
 * printKind. If both pass and a cellular, Wi-Fi or ethernet network is up, a PrintUploader is
 * built with a PrintUploadCallback and started. Otherwise the code shows an error dialog with a
 * numbered code, or logs and reports the missing uid.
 */
package app.history.print

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log

import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.dialog.AppPreferences
import app.dialog.DismissOnlyClickListener
import app.dialog.PositiveDismissListener
import app.print.download.PrintUploader
import app.print.qrcode.ContentType
import app.print.history.PrintHistory

class PrintDispatchAction(val activity: ImageHistoryActivity, val uploadItem: PrintHistory, val printKind: Int) : () -> Unit {

    override fun invoke() {
        // Encodes the setting as 1 only for true; false or null give 0. For example, a null
        // setting against a stored region of 1 takes the mismatch branch.
        val isChineseVersion = if (AppPreferences.getInstance().isChineseVersion == true) 1 else 0
        if (isChineseVersion == uploadItem.imageHistory.region) {
            // A printKind of 2 reads the SoundCheki entity; any other value reads the custom-text
            // entity. A null entity or a null uid both end in the reporting branch.
            val contentUidOrNull = if (printKind == 2) {
                uploadItem.soundChekiEntity?.uid
            } else {
                uploadItem.customTextPrintEntity?.uid
            }
            if (contentUidOrNull != null) {
                // The type comes from the history's contentKind, not from printKind. A contentKind
                // of 2 gives SOUND_CHEKI and anything else gives TEXT_PRINT.
                val printType = if (uploadItem.imageHistory.contentKind == 2) {
                    ContentType.SOUND_CHEKI
                } else ContentType.TEXT_PRINT
                val callBack = PrintUploadCallback(activity, printType, uploadItem)
                // The callback and type are set on the builder before it is passed to the
                // PrintUploader constructor.
                val uploaderBuilder = PrintUploader.Builder(activity, contentUidOrNull.toInt(), true)
                uploaderBuilder.callBack(callBack)
                uploaderBuilder.printType(printType)
                val printUploader = PrintUploader(uploaderBuilder)
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // connected through cellular, Wi-Fi or ethernet
                val isConnected = if (Build.VERSION.SDK_INT >= 29) {
                    // On API 29 and later, a null capabilities result, for example when there is
                    // no active network, counts as offline.
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                } else {
                    // Before API 29 the deprecated NetworkInfo check is used instead.
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    activeNetworkInfo != null && activeNetworkInfo.isConnected
                }
                if (isConnected) {
                    printUploader.upload()
                } else {
                    val message = activity.getString(R.string.no_internet_error) + "(1013)"
                    // HistoryDeleteAction, built from the activity and the item, is given to the
                    // dismiss listener of the no-internet dialog.
                    val positiveButtonCallback = HistoryDeleteAction(activity, uploadItem)
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("")
                    builder.setMessage(message)
                    builder.setPositiveButton(activity.getString(R.string.dialog_action_ok), DismissOnlyClickListener.INSTANCE)
                    builder.setCancelable(true)
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()
                    // The listener is attached after show(). Any dismissal, whether by OK, back or
                    // an outside touch, goes through PositiveDismissListener.
                    dialog.setOnDismissListener(PositiveDismissListener(positiveButtonCallback))
                }
            } else {
                // The user sees nothing in this branch. The log line prints "E: null" because a
                // bare Exception has no message, and Crashlytics records it with code 2107 and
                // this text.
                val text = "Re upload failed due to ${if (printKind == 2) {
                    "SoundCheki"
                } else {
                    "Text Print"
                }} table uid reference null"
                val e = Exception()
                Log.e("WeldevikWide", "E: ${e.message}, err code: 2107, desc: $text")
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("nserror-code", 2107)
                crashlytics.setCustomKey("nserror-domain", "com.example.photoprinter")
                crashlytics.setCustomKey("NSLocalizedDescription", text)
                crashlytics.recordException(e)
            }
        } else {
            // The region did not match, so a dialog with code 1070 is shown and nothing is
            // uploaded.
            val message = activity.getString(R.string.sound_cheki_region_not_matching) + "(1070)"
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("")
            builder.setMessage(message)
            builder.setPositiveButton(activity.getString(R.string.dialog_action_ok), DismissOnlyClickListener.INSTANCE)
            builder.setCancelable(true)
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            dialog.setOnDismissListener(PositiveDismissListener(NoOpCallback))
        }
    }
}
