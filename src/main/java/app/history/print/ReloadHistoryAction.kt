/*
 * When invoked, opens the image preview for the stored print-history item from the given history
 * activity.
 */
package app.history.print

import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity

import app.print.history.PrintHistory

class ReloadHistoryAction(val activity: ImageHistoryActivity, val uploadItem: PrintHistory ) : () -> Unit {
    override fun invoke() {
        ImageHistoryActivity.openImagePreview(activity, uploadItem)
    }
}
