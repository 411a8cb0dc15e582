package app.print.editor

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

/**
 * Either flags the print helper and starts the next print, or clears the editor's print state.
 */
internal class EditorResetAction(
  private val copies: Int,
  private val autoSave: Boolean,
  private val editorActivity: ImageEditorActivity
) : () -> Unit {

  override fun invoke() {
    // Another print starts only when copies is above zero and autoSave is false; otherwise the
    // helper is dropped.
    if (copies > 0 && !autoSave) {
      editorActivity.printHelper?.isRetrying = true
      // isPrinting is cleared before startPrint is called.
      editorActivity.isPrinting = false
      editorActivity.startPrint()
    } else {
      editorActivity.printHelper = null
      editorActivity.isPrinting = false
    }
  }
}
