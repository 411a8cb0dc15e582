/*
 * Receives the saved PrintHistory and passes the stored status and detail code to
 * showConnectionError. It adds a launch action that is built from that history and the print
 * source.
 */
package app.print.editor

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import app.bluetooth.Status as Status2
import app.dialog.PrintSource
import app.print.history.PrintHistory
import printer.protocol.ResultCode

class PrintHistoryCallback(
        private val activity: ImageEditorActivity,
        private val status: Status2,
        private val detail: ResultCode?,
        private val printType: PrintSource
) : (PrintHistory) -> Unit {
    override fun invoke(printHistory: PrintHistory) {
        val b = ImageEditorLaunchAction(activity, printType, printHistory)
        activity.showConnectionError(status, detail, b)
    }
}
