/*
 * Builds and shows the auto power off option dialog for the current setting, with
 * AutoPowerOffAction handling the user's pick.
 */
package app.settings.dialogs

import android.view.View
import android.widget.TextView
import app.dialog.DialogHelper
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.settings.SettingsActivity

internal class AutoPowerOffDialogAction(
    private val settingsActivity: SettingsActivity,
    private val options: Array<String>
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        // The incoming value maps inversely to the preselected option: 0 preselects index 1, and
        // any other value preselects index 0.
        val selection = if (value == 0) 1 else 0
        val title = settingsActivity.getString(R.string.auto_power_off_title)
        val okLabel = settingsActivity.getString(R.string.dialog_action_ok)
        val cancelLabel = settingsActivity.getString(R.string.dialog_action_cancel)
        val dialog = DialogHelper.createOptionDialog(
            settingsActivity,
            title,
            "",
            options,
            okLabel,
            cancelLabel,
            AutoPowerOffAction(settingsActivity),
            selection
        )
        // The description is passed as empty and its view hidden, so the dialog shows only the
        // title and options; this lookup needs the dialog that createOptionDialog has already
        // built.
        val txtDescription = dialog.findViewById<TextView>(R.id.txtDescription)
        txtDescription.visibility = View.GONE
        dialog.show()
    }
}
