/*
 * Handles the result of a power-on LED read: onModelReady turns the reported byte into a LedColor
 * stored in the shared Ref, and onComplete then either reposts the read or clears the sending flag
 * and passes that color to the callback.
 */
package com.elsadex.instaxwide.ui.settings

import android.os.Handler
import android.os.Looper
import app.settings.dialogs.RefreshCallbackRunnable
import app.printer.BluetoothPrinterService
import app.bluetooth.Status
import app.bluetooth.TaskCallback
import printer.protocol.ResultCode as Reason
import printer.protocol.log.Logger
import weldevik.session.LedSettingSession as LedSettingTask
import kotlin.jvm.internal.Ref

class PowerOnLightSettingCallback(
    private val ledColorRef: Ref.ObjectRef<SettingsActivity.LedColor>,
    private val callback: (SettingsActivity.LedColor) -> Unit,
    private val activity: SettingsActivity
) : TaskCallback<Byte, LedSettingTask> {

    override fun onResult(task: LedSettingTask) {
    }

    override fun onCancelled() {
        Logger.error("onProcessingErrorOccured onCompleted")
    }

    override fun onComplete(status: Status, reason: Reason?) {
        Logger.error("getPowerOnOffLedSetting onCompleted status = $status")

        when (status) {
            Status.CONCURRENT_REQUEST -> {
                // Another request is still running, so isSending stays set and
                // RefreshCallbackRunnable is posted to the main looper after 100 ms with the
                // activity and callback.
                Handler(Looper.getMainLooper()).postDelayed(RefreshCallbackRunnable(activity, callback), 100)
            }

            else -> {
                BluetoothPrinterService.getInstance().isSending = false
                // If onModelReady never ran, this is still the WHITE default that
                // readPowerOnLightSetting placed in the Ref.
                callback(ledColorRef.element)
            }
        }
    }

    override fun onModelReady(model: Byte) {
        // The bytes match LedColor.colorValue, so 2 gives COOL, and any other byte, such as 0,
        // falls to RAINBOW.
        when (model) {
            1.toByte() -> ledColorRef.element = SettingsActivity.LedColor.WARM
            2.toByte() -> ledColorRef.element = SettingsActivity.LedColor.COOL
            3.toByte() -> ledColorRef.element = SettingsActivity.LedColor.WHITE
            else -> ledColorRef.element = SettingsActivity.LedColor.RAINBOW
        }
    }
}
