/*
 * Runs after the history row is deleted and removes only the entry's image file, passing null
 * thumbnail and temp files and a fixed uid string to deleteImagesAndFinish.
 */
package app.history.print

import android.app.Dialog
import app.print.history.PrintHistory
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity
import java.io.File

/**
 * Callback invoked after the print history row is deleted.
 */
class PrintHistoryDeleteAction(
  private val activity: ImagePreviewActivity,
  private val history: PrintHistory,
  private val dialog: Dialog
) : () -> Unit {

  override fun invoke() {
    val file = File(history.imageHistory.imagePath)
    activity.deleteImagesAndFinish(file, dialog, null, null, "not_used")
  }
}
