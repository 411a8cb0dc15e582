/*
 * Runnable that calls the owner service's refresh method when run, so a refresh can be queued.
 */
package app.printer;

@SuppressWarnings("NullableProblems")
public final class RefreshTask implements Runnable {

    public final BluetoothPrinterService owner;

    public RefreshTask(BluetoothPrinterService owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.refresh();
    }
}
