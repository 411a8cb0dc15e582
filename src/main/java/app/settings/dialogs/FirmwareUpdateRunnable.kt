/*
 * Starts a firmware update from the settings screen: it shows a non-cancelable progress dialog
 * with an animated indicator and a title comparing the current and new firmware versions, then
 * hands off to FirmwareLoadThread. A second printing dialog is built here and retitled for
 * reconnecting, but it is not shown. The thread receives that dialog along with the progress
 * dialog, its title view and text, a shared byte list and two block counters.
 */
package app.settings.dialogs

import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import app.dialog.DialogHelper
import app.dialog.EmptyCancelListener
import app.dialog.NoOpDismissListener
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.settings.SettingsActivity
import kotlin.jvm.internal.Ref

internal class FirmwareUpdateRunnable(
    private val settingsActivity: SettingsActivity,
    private val fwVersion: String,
    private val attachedFwVersion: String
) : Runnable {

    override fun run() {
        settingsActivity.window.addFlags(128)
        val dialog = Dialog(settingsActivity)
        dialog.requestWindowFeature(1)
        dialog.setCancelable(false)
        // The content view must be set before the findViewById calls below, or they find nothing.
        dialog.setContentView(R.layout.dialog_fw_update)
        val imgProgress = dialog.findViewById<ImageView>(R.id.imgProgressIndicator)
        imgProgress.setBackgroundResource(R.drawable.loading_indicator)
        (imgProgress.background as AnimationDrawable).start()
        dialog.setOnCancelListener(EmptyCancelListener.instance)
        dialog.setOnDismissListener(NoOpDismissListener.instance)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        val alertDialog = DialogHelper.createPrintingDialog(
            settingsActivity,
            cancelAction = DismissDialogAction
        )
        val txtReconnect = alertDialog.findViewById<TextView>(R.id.txtPrintTitle)
        txtReconnect.text = settingsActivity.getString(R.string.reconnect)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        // For example, versions 1.0 and 1.1 give the second line " 1.0 >>> 1.1".
        val title = (settingsActivity.getString(R.string.on_fw_upgrade)
            + " \n " + fwVersion + " >>> " + attachedFwVersion)
        txtTitle.text = title
        dialog.show()
        // The counters start at 0 and Long.MAX_VALUE, the usual starting points of a running
        // maximum and minimum. As Ref objects, their element fields can be changed by the thread.
        val maxBlockRef = Ref.LongRef()
        maxBlockRef.element = 0L
        val minBlockRef = Ref.LongRef()
        minBlockRef.element = Long.MAX_VALUE
        val uploadedBytes = ArrayList<Byte>()
        FirmwareLoadThread(
            settingsActivity,
            uploadedBytes,
            minBlockRef,
            maxBlockRef,
            dialog,
            txtTitle,
            title,
            alertDialog,
            attachedFwVersion
        ).start()
    }
}
