/*
 * Handles the choice in the privacy dialog: index 0 means collection is allowed, and any other
 * index means not allowed. When a cellular, Wi-Fi or Ethernet network is available, it shows a
 * non-cancelable progress dialog and authenticates through RegistrationService with an
 * AnalyticsStatusHandler carrying the choice. Otherwise it shows a no-internet alert. In both
 * cases the choice dialog is dismissed and the choice is logged.
 */
package app.settings.dialogs

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import app.api.AnalyticsStatusHandler
import app.api.ApiClient2
import app.registration.RegistrationService
import app.dialog.DialogHelper
import app.dialog.token.PermissionStatus
import app.dialog.token.QrPrintAnalytics
import app.analytics.AnalyticsHolder
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.settings.SettingsActivity
import kotlin.jvm.internal.Ref

class ConnectivityDialogAction(
    private val activity: SettingsActivity
) : Function2<Int, Dialog, Unit> {
    override fun invoke(selectedIndex: Int, dialog: Dialog) {
        val activity = this.activity
        val connectivityManager = activity.getSystemService("connectivity") as ConnectivityManager

        // API 29 and later check the active network's transports; older versions fall back to the
        // deprecated NetworkInfo.isConnected.
        val isConnected = if (Build.VERSION.SDK_INT >= 29) {
            val network = connectivityManager.activeNetwork
            val caps = connectivityManager.getNetworkCapabilities(network)
            caps != null && (
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )
        } else {
            val info = connectivityManager.activeNetworkInfo
            info != null && info.isConnected
        }

        if (isConnected) {
            val progress = Dialog(activity, R.style.AppTheme_Dialog_Progress)
            progress.setContentView(R.layout.image_progress)
            progress.findViewById<TextView>(R.id.progressText).text = null
            // The user cannot cancel the progress dialog; it is handed to AnalyticsConsentCallback
            // together with the activity.
            progress.setCancelable(false)
            progress.show()

            // The choice is boxed in a BooleanRef so AnalyticsConsentCallback shares the same
            // mutable flag, while AnalyticsStatusHandler receives only its current value.
            val enabledBool = Ref.BooleanRef()
            enabledBool.element = selectedIndex == 0

            RegistrationService.authenticate(
                activity = activity,
                callback = AnalyticsStatusHandler(
                    ApiClient2.getInstance(),
                    enabledBool.element,
                    AnalyticsConsentCallback(progress, enabledBool, activity)
                )
            )
        } else {
            DialogHelper.showAlert(activity, activity.getString(R.string.no_internet_error))
        }

        // Dismissal runs after either branch, so the selection dialog closes even when there is no
        // network.
        dialog.dismiss()

        // Log analytics event
        val permissionStatus = if (selectedIndex == 0) PermissionStatus.ALLOW else PermissionStatus.NOT_ALLOW
        val qrPrintAnalytics = QrPrintAnalytics.getInstance()
        if (qrPrintAnalytics.loggingEnabled) {
            val analytics = AnalyticsHolder.getInstance()
            val params = Bundle().apply {
                putString("log_collection", permissionStatus.value)
            }
            analytics.logEvent("settings_privacy", params)
        }
    }
}
