/*
 * Handles a choice in the power-button light dialog. It maps the selected index to an LED colour
 * and stores it through SettingsActivity, then closes the dialog. When analytics logging is
 * enabled, it also logs the chosen pattern with the connected device's serial.
 */
package app.settings.dialogs

import android.app.Dialog
import android.os.Bundle
import app.analytics.AnalyticsHolder
import app.bluetooth.DeviceRequest
import app.dialog.token.QrPrintAnalytics
import com.elsadex.instaxwide.ui.settings.SettingsActivity

internal class PowerButtonLightPatternAction(private val activity: SettingsActivity) : (Int, Dialog) -> Unit {

    override fun invoke(selected: Int, dialog: Dialog) {
        with(activity) {
            // Only 1 to 3 map to fixed colours; 0 and any out-of-range index give RAINBOW.
            val colorValue = when (selected) {
                1 -> SettingsActivity.LedColor.WARM
                2 -> SettingsActivity.LedColor.COOL
                3 -> SettingsActivity.LedColor.WHITE
                else -> SettingsActivity.LedColor.RAINBOW
            }
            SettingsActivity.setPowerOnLightColor(this, colorValue)
        }
        dialog.dismiss()

        // Pattern names are one ahead of the index (0 gives "pattern1"), so index 3 or any other
        // value logs "pattern4".
        val pattern = when(selected) {
            0 -> "pattern1"
            1 -> "pattern2"
            2 -> "pattern3"
            else -> "pattern4"
        }
        // With no connected device or no serial, the event is still logged with an empty
        // device_id.
        val deviceId = DeviceRequest.defaultInstance.device?.modelSerial ?: ""
        val analytics = QrPrintAnalytics.getInstance()
        if (analytics.loggingEnabled) {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("pattern", pattern)
            AnalyticsHolder.getInstance().logEvent("settings_power_button_light", bundle)
        }
    }
}
