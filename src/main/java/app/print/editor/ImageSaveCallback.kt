/*
 * Runs when a print job reports its status. It either saves the image together with a
 * print-history handler or shows the result directly. On both paths it then refreshes the editor
 * bitmaps and clears the print state on the activity.
 */
package app.print.editor

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import app.bluetooth.Status as Status2
import app.dialog.PrintSource
import printer.protocol.ResultCode

class ImageSaveCallback(
        private val activity: ImageEditorActivity,
        private val printType: PrintSource,
        private val title: String?,
        private val fallbackTitle: String?,
        private val description: String?
) : (Status2, ResultCode?, Int) -> Unit {
    override fun invoke(status: Status2, resultCode: ResultCode?, sequence: Int) {
        activity.fgIconEditor.refreshBitmaps()
        // The save path runs only when sequence is positive and the source is not SOUND_CHEKI.
        // Title falls back to fallbackTitle when it is null.
        if (sequence > 0 && printType != PrintSource.SOUND_CHEKI) {
            val effectiveTitle = title ?: fallbackTitle
            val printHandler = PrintHistoryCallback(activity, status, resultCode, printType)
            activity.runOnUiThread(
                SaveImageRunnable(activity, effectiveTitle, printType, description, printHandler)
            )
        } else {
            activity.showResult(status, resultCode)
        }
        // This reset runs on both branches, so printHelper is null and isPrinting is false once
        // every callback finishes.
        activity.printHelper?.dismissDialogs()
        activity.printHelper = null
        activity.isPrinting = false
    }
}
