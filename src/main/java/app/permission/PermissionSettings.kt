package app.permission

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.elsadex.weldevikLinkWide.R

/**
 * Runs [callback] once [permission] is granted, asking for it first when needed. When the user
 * refuses it for good ("don't ask again"), [message] (or the general permissions text) is shown
 * with a button to the app's system settings page, opened for result [requestCode].
 */
fun ComponentActivity.requestPermissionWithSettings(
    permission: String,
    requestCode: Int,
    message: String? = null,
    callback: () -> Unit,
) {
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
        callback()
        return
    }
    var launcher: ActivityResultLauncher<String>? = null
    launcher = activityResultRegistry.register("permission_$requestCode", ActivityResultContracts.RequestPermission()) { granted ->
        launcher?.unregister()
        if (granted) {
            callback()
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder(this)
                .setMessage(message ?: getString(R.string.custom_permissions_required_dialog_content))
                .setPositiveButton(R.string.permission_dialog_go_to_settings_btn) { _, _ ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                    startActivityForResult(intent, requestCode)
                }
                .setNegativeButton(R.string.dialog_action_cancel, null)
                .show()
        }
    }
    launcher.launch(permission)
}
