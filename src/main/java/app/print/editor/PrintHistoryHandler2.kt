/*
 * Uploads the print image for a saved history entry and decides how the editor's print state is
 * reset afterwards.
 */
package app.print.editor

import app.dialog.PrintSource
import app.print.history.PrintHistory
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

/**
 * Uploads the print image for a saved print history entry.
 */
internal class PrintHistoryHandler2(
  private val mode: PrintSource,
  private val editorActivity: ImageEditorActivity,
  private val addToHistory: Boolean,
  private val copies: Int,
  private val useSound: Boolean
) : (PrintHistory) -> Unit {

  override fun invoke(printHistory: PrintHistory) {
    // In sound mode the reset waits for EditorResetAction, which restarts printing when copies is
    // above zero and useSound is false, and otherwise clears the helper.
    if (mode == PrintSource.SOUND_CHEKI) {
      ImageEditorActivity.uploadPrintImage(
        editorActivity, mode, printHistory, addToHistory,
        EditorResetAction(copies, useSound, editorActivity)
      )
    } else {
      ImageEditorActivity.uploadPrintImage(
        editorActivity, mode, printHistory, addToHistory,
        EmptyResultAction
      )
      // Other modes clear the print state right after the upload call returns, not when the upload
      // completes.
      editorActivity.printHelper = null
      editorActivity.isPrinting = false
    }
  }
}
