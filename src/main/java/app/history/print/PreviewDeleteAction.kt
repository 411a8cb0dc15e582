/*
 * Completion action handed to the repository delete: when run, it passes the stored files, dialog
 * and uid to the preview activity's deleteImagesAndFinish.
 */
package app.history.print

import android.app.Dialog
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity
import java.io.File

/**
 * Runs the preview activity's image deletion.
 */
class PreviewDeleteAction(
  private val activity: ImagePreviewActivity,
  private val file: File,
  private val dialog: Dialog,
  private val thumbnail: File,
  private val tempFile: File,
  private val uid: String
) : () -> Unit {

  override fun invoke() {
    activity.deleteImagesAndFinish(file, dialog, thumbnail, tempFile, uid)
  }
}
