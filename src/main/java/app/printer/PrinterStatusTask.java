/*
 * Runnable that defers a call to the service's static handleResponse. It passes the owner, the
 * status and result code captured at construction, and the GET_PRINTER_INFO connect step.
 */
package app.printer;

import app.bluetooth.Status;
import printer.protocol.ResultCode;

@SuppressWarnings("NullableProblems")
public final class PrinterStatusTask implements Runnable {

    public final BluetoothPrinterService owner;
    public final Status status;
    public final ResultCode callback;

    public PrinterStatusTask(BluetoothPrinterService owner, Status status, ResultCode callback) {
        this.owner = owner;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BluetoothPrinterService.handleResponse(owner, status, callback,
                BluetoothPrinterService.ConnectStep.GET_PRINTER_INFO);
    }
}
