/*
 * Reports how a backup upload on the server ended. A nonzero status in the general server reply
 * shows the backup failure through the controller. A successful backup-completed reply closes the
 * progress dialog and opens a dialog with the restore password and a local expiry time two days
 * ahead. Its cancel button hands off to the controller's dismissBackupDialogs.
 */
package app.settings.dialogs

import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import app.dialog.CallbackDismissListener
import app.net.callback.w0.ResultCallbacks
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

internal class BackupCompletedCallback(private val restoreManager: BackupRestoreController) : ResultCallbacks {

    override fun onServerResult(status: Int, result: ServerResponseModel?, error: Int?) {
        // Only a nonzero status counts as failure here; status 0 leaves all handling to
        // onBackupCompleted.
        if (status != 0) {
            restoreManager.showBackupFailed(status)
        }
    }

    override fun onBackupCompleted(status: Int, response: BackupCompletedResponse) {
        if (status == 0) {
            restoreManager.progressDialog?.dismiss()
            with(restoreManager) {
                val passwd = response.restorePassword
                val cal = Calendar.getInstance()
                cal.time = Date()
                // The expiry is worked out on the device, not read from the response: a backup
                // finishing at 23:10 on the 30th of a 30-day month shows 23:10 on the 2nd.
                cal.add(Calendar.DATE, 2)
                val strDate = SimpleDateFormat("yyyy/MM/dd HH:mm").format(cal.time)
                val expDate = context.getString(R.string.backup_expiry_date, strDate)

                val cancelAction = {
                    dismissBackupDialogs()
                }
                val dialog = Dialog(context, R.style.AppTheme_DialogBase)
                dialog.setContentView(R.layout.dialog_data_backup_completed)
                dialog.findViewById<TextView>(R.id.txtRestorePassword).text = passwd
                dialog.findViewById<TextView>(R.id.txtExpdate).text = expDate
                val cancelButton = dialog.findViewById<Button>(R.id.btnCancel)
                // Raises the button in its parent's drawing order, so views in the layout that
                // overlap it are drawn beneath it.
                cancelButton.bringToFront()
                cancelButton.setOnClickListener(CallbackDismissListener(cancelAction, dialog))
                dialog.show()
            }
        }
    }
}
