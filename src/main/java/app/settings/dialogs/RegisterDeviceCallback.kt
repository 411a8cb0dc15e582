package app.settings.dialogs

/**
 * Completion of the printer registration started on a colour event: nothing follows it.
 */
object RegisterDeviceCallback : () -> Unit {
    override fun invoke() {}
}
