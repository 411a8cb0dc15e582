/*
 * Applies the user's auto power off choice from the option dialog: it stores the sleep setting,
 * closes the dialog, and logs an analytics event when logging is enabled. The event carries the
 * active device's model serial, or an empty string when no device is connected, plus the label of
 * the computed switch state.
 */
package app.settings.dialogs

import android.app.Dialog
import android.os.Bundle
import app.analytics.AnalyticsHolder
import app.bluetooth.DeviceRequest
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.SwitchState
import com.elsadex.instaxwide.ui.settings.SettingsActivity

internal class AutoPowerOffAction(
    private val settingsActivity: SettingsActivity
) : (Int, Dialog) -> Unit {

    override fun invoke(selection: Int, dialog: Dialog) {
        // Index 1 means enabled, and every other index, including 0, means disabled.
        val enabled = selection == 1
        SettingsActivity.setDefaultSleepSetting(settingsActivity, enabled)
        dialog.dismiss()
        val activeDevice = DeviceRequest.defaultInstance.device
        val deviceId = activeDevice?.getModelSerial() ?: ""
        val analytics = QrPrintAnalytics.getInstance()
        val switchState = if (!enabled) SwitchState.ON else SwitchState.OFF
        // The setting is saved and the dialog closed whatever this check says; only the event
        // depends on it.
        if (analytics.loggingEnabled) {
            val holder = AnalyticsHolder.getInstance()
            val params = Bundle()
            val deviceIdParam = "device_id"
            params.putString(deviceIdParam, deviceId)
            val autoPowerOffParam = "auto_power_off"
            params.putString(autoPowerOffParam, switchState.label)
            holder.logEvent("settings_auto_power_off", params)
        }
    }
}
