package app.splash.guidance.listeners

import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity

/**
 * Requests Bluetooth permissions, handing BluetoothConnectAction over as the step to run
 * afterwards.
 */
class GuidanceConnectAction(private val activity: GuidanceActivity) : kotlin.Function0<Unit> {
    override fun invoke() {
        activity.requestBluetoothPermissions(BluetoothConnectAction(activity))
    }
}
