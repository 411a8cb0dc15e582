/*
 * Handles the server's answer to an analytics consent change: it closes the waiting dialog, then
 * either saves the chosen setting or tells the user the request failed. The chosen value comes
 * from a shared BooleanRef and is read only when the response arrives.
 */
package app.settings.dialogs

import android.app.AlertDialog
import android.app.Dialog
import app.dialog.AppPreferences
import app.dialog.ResultCode as ApiErrorCode
import app.util.CrashReportHelper
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import com.elsadex.instaxwide.ui.settings.SettingsActivity
import app.net.callback.w0.ServerResponseCallback
import kotlin.jvm.internal.Ref

internal class AnalyticsConsentCallback(
    private val dialog: Dialog,
    private val enabledRef: Ref.BooleanRef,
    private val activity: SettingsActivity
) : ServerResponseCallback {

    override fun onServerResponse(
        status: ApiErrorCode,
        response: ServerResponseModel?
    ) {
        // The dialog is closed on every outcome, before either branch runs.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (status == ApiErrorCode.SERVER_SUCCESS) {
            val prefs = AppPreferences.getInstance().preferences
            // Stored only on success, so a failed request leaves the saved preference unchanged.
            CrashReportHelper.putBooleanPref(prefs, "isAnalyticsEnabled", enabledRef.element)
            return
        }
        // Any other status shows an error alert with the status value in brackets; a value of 5,
        // for example, ends the message with "(5)".
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.app_name))
            .setMessage(
                activity.getString(R.string.download_error_content)
                    + "(" + status.value + ")"
            )
            .setPositiveButton(R.string.ok, NoOpDialogClickListener.INSTANCE)
            .show()
    }
}
