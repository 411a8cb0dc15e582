/*
 * Invoking it only asks the BackupRestoreController to dismiss its restore dialogs.
 */
package app.settings.dialogs

class RefreshAction(
        private val host: BackupRestoreController
) : () -> Unit {

    override fun invoke() {
        host.dismissRestoreDialogs()
    }
}
