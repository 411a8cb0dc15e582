/*
 * Runnable that makes GET_PRINTER_INFO the owner's pending connect step and then calls the owner's
 * executeAction.
 */
package app.printer;

@SuppressWarnings("NullableProblems")
public final class PrinterInfoTask implements Runnable {

    public final BluetoothPrinterService owner;

    public PrinterInfoTask(BluetoothPrinterService owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.pendingAction = BluetoothPrinterService.ConnectStep.GET_PRINTER_INFO;
        owner.executeAction();
    }
}
