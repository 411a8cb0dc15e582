package app.base.activity

import app.printer.BluetoothPrinterService

/** Clears the printer service's sending flag and the activity's startup dialog flag. */
class OnboardingDismissAction(val activity: BaseActivity) : () -> Unit {

    /**
     * Resets both flags on every call, so running it more than once changes nothing further.
     */
    override fun invoke() {
        BluetoothPrinterService.getInstance().isSending = false
        activity.startupDialogShown = false
    }
}
