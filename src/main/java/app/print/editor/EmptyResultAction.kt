package app.print.editor

/**
 * No-op action.
 */
internal object EmptyResultAction : () -> Unit {
  /**
   * Used where a completion action is required but nothing should follow the upload.
   */
  override fun invoke() {
    // Nothing to do
  }
}
