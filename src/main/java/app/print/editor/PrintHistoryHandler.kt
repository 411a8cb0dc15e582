/*
 * If the activity has QR properties, clears their printer ID, UID and URL, then passes the print
 * history to the wrapped callback.
 */
package app.print.editor

import app.print.history.PrintHistory
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

class PrintHistoryHandler(
    private val activity: ImageEditorActivity,
    private val callback: (PrintHistory) -> Unit
) : (PrintHistory) -> Unit {
    override fun invoke(printHistory: PrintHistory) {
        activity.qrProperties?.printerId = null
        activity.qrProperties?.soundChekiUid = ""
        activity.qrProperties?.soundChekiUrl = ""
        callback(printHistory)
    }
}
