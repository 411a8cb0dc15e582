/*
 * Opens the Bluetooth connection screen for a result under request code 106, so the activity's
 * result handler can match it.
 */
package app.splash.guidance.listeners

import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity

class BluetoothConnectAction(private val activity: GuidanceActivity) : kotlin.Function0<Unit> {
    override fun invoke() {
        activity.startActivityForResult(
            BluetoothConnectionActivity.createIntent(activity, true),
            106
        )
    }
}
