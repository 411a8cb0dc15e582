/*
 * Handles the result of creating a short link. Response code 0 closes the dialog and opens the QR
 * preview with the link. Any other code is logged, reported to Crashlytics and passed, with the
 * dialog still open, to the character limit dialog.
 */
package app.qr.help

import android.app.Dialog
import android.util.Log
import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import printer.protocol.log.Logger

internal class ShortLinkCallback(private val dialog: Dialog, private val activity: QRGoogleMapActivity) : Function3<Int, String?, String?, Unit> {
    override fun invoke(responseCode: Int, shortLink: String?, error: String?) {
        if (responseCode == 0) {
            dialog.dismiss()
            // A success code is taken to mean the link is present; if it is null, the non-null
            // assertion throws here.
            activity.launchQrPreview(shortLink!!)
        } else {
            val message = "response code:$responseCode error: $error"
            val exception = Exception()
            Log.e("WeldevikWide", "E: $exception, err code: 2106, desc: $message")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2106)
            crashlytics.setCustomKey("nserror-domain", "com.example.weldevikLinkWide")
            crashlytics.setCustomKey("NSLocalizedDescription", message)
            crashlytics.recordException(exception)
            Logger.error("ShortLinkCreation: failed($responseCode) $error")
            // The dialog is not dismissed on this path; it is handed over together with the
            // response code.
            QRGoogleMapActivity.showCharacterLimitDialog(activity, dialog, responseCode, true)
        }
    }
}
