package app.history.print

import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity
import app.print.history.PrintHistory

/**
 * Opens the image preview for a history entry.
 */
class HistoryDeleteAction(
  private val activity: ImageHistoryActivity,
  private val history: PrintHistory
) : () -> Unit {

  override fun invoke() {
    // Only opens the preview for the entry; nothing is deleted here.
    ImageHistoryActivity.openImagePreview(activity, history)
  }
}
