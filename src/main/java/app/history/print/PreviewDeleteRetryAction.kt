/*
 * Does the same forwarding as PreviewDeleteAction and is used when an entry's upload state is
 * unknown, calling deleteImagesAndFinish with the stored files, dialog and uid.
 */
package app.history.print

import android.app.Dialog
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity
import java.io.File

/**
 * Runs the preview activity's image deletion.
 */
class PreviewDeleteRetryAction(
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
