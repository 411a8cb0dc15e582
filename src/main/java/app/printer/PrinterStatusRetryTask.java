/*
 * Runnable that passes a stored status and result code back to the service's static
 * handleResponse. It always tags them with the GET_PRINTER_INFO step, so the response handling can
 * be repeated later.
 */
package app.printer;

import app.bluetooth.Status;
import printer.protocol.ResultCode;

@SuppressWarnings("NullableProblems")
public final class PrinterStatusRetryTask implements Runnable {

    public final BluetoothPrinterService owner;
    public final Status status;
    public final ResultCode callback;

    public PrinterStatusRetryTask(BluetoothPrinterService owner, Status status, ResultCode callback) {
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
