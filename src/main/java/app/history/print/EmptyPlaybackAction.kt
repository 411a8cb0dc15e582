package app.history.print

/**
 * No-op action.
 */
internal object EmptyPlaybackAction : () -> Unit {
  /**
   * Used where a playback callback is required but nothing should follow.
   */
  override fun invoke() {
    // No action needed
  }
}
