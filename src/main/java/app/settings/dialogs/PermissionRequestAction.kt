/*
 * Asks the settings screen for the READ_MEDIA_VIDEO permission through
 * requestPermissionWithSettings with the given request code, passing onGranted as the callback.
 */
package app.settings.dialogs

import android.Manifest
import app.permission.requestPermissionWithSettings
import com.elsadex.instaxwide.ui.settings.SettingsActivity

class PermissionRequestAction(
    private val activity: SettingsActivity,
    private val requestCode: Int,
    private val onGranted: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        activity.requestPermissionWithSettings(
            Manifest.permission.READ_MEDIA_VIDEO,
            requestCode,
            callback = { onGranted() },
        )
    }
}
