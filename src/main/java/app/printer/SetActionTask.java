/*
 * Runnable that assigns the connect step given at construction to the owner's pendingAction and
 * then calls the owner's executeAction when run.
 */
package app.printer;

@SuppressWarnings("NullableProblems")
public final class SetActionTask implements Runnable {

    public final BluetoothPrinterService owner;
    public final BluetoothPrinterService.ConnectStep action;

    public SetActionTask(BluetoothPrinterService owner, BluetoothPrinterService.ConnectStep action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void run() {
        owner.pendingAction = action;
        owner.executeAction();
    }
}
