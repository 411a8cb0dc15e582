/*
 * Listener for the sleep-setting read: it marks the printer ready when sleep minutes are zero and,
 * on completion, lets handleResponse move to GET_PRINTER_INFO.
 */
package app.printer

import app.bluetooth.Status as Status2
import app.bluetooth.TaskCallback
import weldevik.info.ModeInfo
import weldevik.session.AutoSleepTask
import printer.protocol.ResultCode

class PrinterInfoListener(val service: BluetoothPrinterService): TaskCallback<ModeInfo, AutoSleepTask> {
    override fun onComplete(status: Status2, code: ResultCode?) {
        BluetoothPrinterService.handleResponse(service, status, code, BluetoothPrinterService.ConnectStep.GET_PRINTER_INFO)
    }

    override fun onTaskStart(task: AutoSleepTask) {
    }

    override fun onModelUpdate(model: ModeInfo) {
        service.printerReady = model.sleepMinutes == 0
    }

    override fun onCancelled() {
    }

}
