/*
 * Receives the result of a short-link request made from the URL input screen. A code of 0 counts
 * as success, and the response is sent to startPrint along with the progress dialog. Any other
 * code is logged to Logcat, Crashlytics and Logger, and then passed to showMaxLengthDialog with
 * true.
 */
package app.qr.help

import android.app.Dialog
import android.util.Log
import com.elsadex.instaxwide.ui.qrcode.QRURLInputActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import printer.protocol.log.Logger

class ShortLinkCallback2(private val activity: QRURLInputActivity, private val progressDialog: Dialog) : ((Int, String?, String?) -> Unit) {

    override fun invoke(responseCode: Int, response: String?, error: String?) {
        if (responseCode == 0) {
            // The !! throws a NullPointerException if a 0 code comes with a null response.
            activity.startPrint(activity, progressDialog, response!!)
        } else {
            val description = "response code:$responseCode error: $error"
            val e = Exception()
            Log.e("WeldevikWide", "E: ${e.message}, err code: 2106, desc: $description")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2106)
            crashlytics.setCustomKey("nserror-domain", "com.example.photoprinter")
            crashlytics.setCustomKey("NSLocalizedDescription", description)
            crashlytics.recordException(e)
            Logger.log("ShortLinkCreation: failed($responseCode) $error")
            activity.showMaxLengthDialog(activity, progressDialog, responseCode, true)
        }
    }
}
