package app.print.editor

import android.app.Dialog

/**
 * No-op dialog callback.
 */
internal object DismissDialogAction : (Dialog) -> Unit {
  /**
   * Accepts the dialog and does nothing, so callers still have a valid callback.
   */
  override operator fun invoke(dialog: Dialog) {
    // Nothing to do
  }
}
