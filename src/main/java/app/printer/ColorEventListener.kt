/*
 * Receives the printer color pair and continues the connect flow. onModelReady stores height as
 * retryIndex, posts it in a PrinterColorEvent and stores width as retryCount. onComplete passes
 * the status to handleResponse at GET_AUTO_SLEEP_SETTINGS.
 */
package app.printer

import app.bluetooth.Status as Status2
import app.bluetooth.TaskCallback
import app.eventbus.EventBus
import weldevik.info.IntPair
import weldevik.session.VoltageColorTask
import printer.protocol.ResultCode
import printer.protocol.log.Logger
import printer.protocol.log.info

class ColorEventListener(val owner: BluetoothPrinterService) :
    TaskCallback<IntPair, VoltageColorTask> {

    override fun onResult(task: VoltageColorTask) {

    }


    override fun onComplete(status: Status2, resultCode: ResultCode?) {

        BluetoothPrinterService.handleResponse(
            owner,
            status,
            resultCode,
            BluetoothPrinterService.ConnectStep.GET_AUTO_SLEEP_SETTINGS
        )
    }

    override fun onModelReady(model: IntPair) {
        Logger.instance.info(BluetoothPrinterService.TAG + ": printerColor received: " + model.height)
        owner.retryIndex = model.height
        // The event is built from retryIndex after it is set, so it carries the new height.
        EventBus.post(PrinterColorEvent(owner.retryIndex))
        owner.retryCount = model.width
    }


    override fun onCancelled() {

    }
}
