/*
 * After a print, refreshes the editor's bitmaps and, on success only, saves the printed image on
 * the UI thread, handing the result to PrintHistoryHandler2.
 */
package app.print.editor

import app.dialog.PrintSource
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

/**
 * Callback run after a print with the saved image path.
 */
internal class PrintSavedHandler(
  private val editorActivity: ImageEditorActivity,
  private val mode: PrintSource,
  private val uid: String
) : ( Boolean, Int, Boolean, String, String? ) -> Unit {

  override fun invoke(success: Boolean, copies: Int, useSound: Boolean, printedImageSavedPath: String, overridePath: String?) {
    editorActivity.fgIconEditor.refreshBitmaps()
    if (success) {
      // overridePath wins when given. addToHistory needs a nonzero copy count and sound mode; for
      // example, 0 copies gives false whatever the mode.
      val path = if (overridePath != null) overridePath else printedImageSavedPath
      val addToHistory = copies != 0 && mode == PrintSource.SOUND_CHEKI
      val historyHandler = PrintHistoryHandler2(mode, editorActivity, addToHistory, copies, useSound)
      editorActivity.runOnUiThread(
        SaveImageRunnable(editorActivity, path, mode, uid, historyHandler)
      )
    }
  }
}
