/*
 * Handles the printer info session started by INIT_WELDEVIK: each model update records firmware
 * and connection facts in preferences, and completion hands control back to the service step
 * machine.
 */
package app.printer

import app.bluetooth.DeviceRequest.defaultInstance as DeviceRequest
import app.bluetooth.Status as Status2
import app.bluetooth.TaskCallback
import app.dialog.AppPreferences
import app.eventbus.EventBus
import app.settings.dialogs.FwUpdateCompleteEvent
import weldevik.info.WeldevikInfo
import weldevik.session.WeldevikInfoSession
import printer.protocol.ResultCode

class PrinterColorListener(val service: BluetoothPrinterService) : TaskCallback<WeldevikInfo, WeldevikInfoSession> {
    override fun onTaskStart(task: WeldevikInfoSession) {
    }

    override fun onComplete(status: Status2, code: ResultCode?) {
        // Finishes INIT_WELDEVIK. On OK it advances to GET_PRINTER_COLOR.
        BluetoothPrinterService.handleResponse(service, status, code, BluetoothPrinterService.ConnectStep.GET_PRINTER_COLOR)
    }

    /**
     * Posts FwUpdateCompleteEvent when the reported reserved number equals the stored firmware
     * program number, with -1 compared when none is stored. Example: stored 5 and reserved 5 posts
     * the event with 5.
     */
    override fun onModelUpdate(model: WeldevikInfo) {
        val reserved = model.reserved?.toInt()
        if (reserved != null) {
            val fwNum = AppPreferences.instance.preferences.getInt("fwUpdatedProgramNumber", -1)
            if (fwNum == reserved) {
                EventBus.post(FwUpdateCompleteEvent(reserved))
            }
        }
        // A null serial passed to putString removes the key in SharedPreferences.
        AppPreferences.instance.preferences.edit().putString("lastConnectedPrinterId", DeviceRequest.device?.getModelSerial()).apply()
        // Cleared once; later connections find it false.
        if (AppPreferences.instance.preferences.getBoolean("isFirstConnected", true)) {
            AppPreferences.instance.preferences.edit().putBoolean("isFirstConnected", false).apply()
        }

    }

    override fun onCancelled() {
    }

}
