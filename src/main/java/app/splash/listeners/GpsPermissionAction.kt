package app.splash.listeners

import android.app.AlertDialog
import app.dialog.ConfirmCompletionClickListener
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.splash.SplashActivity

/**
 * Both branches lead to the startup permission request. Below Android 12 it first shows a
 * non-cancellable GPS explanation whose OK button carries SplashProceedAction. On Android 12 and
 * above it asks at once.
 */
class GpsPermissionAction(private val activity: SplashActivity) : kotlin.Function0<Unit> {
    override fun invoke() {
        if (!activity.isAndroid12OrAbove()) {
            // SplashProceedAction becomes the completion passed to the OK button's listener.
            val dialogBuilder: AlertDialog.Builder = activity.let { SplashProceedAction(it) }.let {
                AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.custom_gps_permission_required_dialog_content))
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.custom_permissions_dialog_ok,
                        ConfirmCompletionClickListener(it)
                    )
            }

            with(dialogBuilder) {
                setCancelable(false)
                show()
            }
        } else {
            // Skips the explanation dialog entirely.
            com.elsadex.instaxwide.ui.splash.SplashActivity.requestStartupPermissions(activity)
        }
    }
}
