/*
 * Opens BluetoothConnectionActivity from the settings screen when invoked, passing false to its
 * createIntent factory.
 */
package app.settings.dialogs

import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity
import com.elsadex.instaxwide.ui.settings.SettingsActivity

class OpenBluetoothAction(
        private val settingsActivity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        settingsActivity.startActivity(
                BluetoothConnectionActivity.createIntent(settingsActivity, false)
        )
    }
}
