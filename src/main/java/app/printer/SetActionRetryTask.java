/*
 * Runnable that stores a connect step given at construction as the owner's pendingAction and then
 * calls executeAction, so any step can be rerun later, not just GET_PRINTER_INFO.
 */
package app.printer;

@SuppressWarnings("NullableProblems")
public final class SetActionRetryTask implements Runnable {

    public final BluetoothPrinterService owner;
    public final BluetoothPrinterService.ConnectStep action;

    public SetActionRetryTask(BluetoothPrinterService owner, BluetoothPrinterService.ConnectStep action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void run() {
        owner.pendingAction = action;
        owner.executeAction();
    }
}
