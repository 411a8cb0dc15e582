package app.history.print

/**
 * No-op action for dialog callback.
 */
internal object EmptyDialogAction : () -> Unit {
  /**
   * Passed to PositiveDismissListener where a dismiss needs no follow-up.
   */
  override fun invoke() {
    // No action needed
  }
}
