/*
 * Runnable that sets the owner's pending connect step to GET_PRINTER_INFO and then calls
 * executeAction, so that step can be run again later.
 */
package app.printer;

@SuppressWarnings("NullableProblems")
public final class PrinterInfoRetryTask implements Runnable {

    public final BluetoothPrinterService owner;

    public PrinterInfoRetryTask(BluetoothPrinterService owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.pendingAction = BluetoothPrinterService.ConnectStep.GET_PRINTER_INFO;
        owner.executeAction();
    }
}
