/*
 * Each call builds a new BackupRestoreController for the settings activity and opens its transfer
 * dialog.
 */
package app.settings.dialogs

import com.elsadex.instaxwide.ui.settings.SettingsActivity

class RestoreStartAction(private val activity: SettingsActivity) : () -> Unit {

    override fun invoke() {
        BackupRestoreController(activity).showTransferDialog()
    }
}
