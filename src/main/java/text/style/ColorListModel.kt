package text.style

import android.content.Context

data class ColorListModel(
  val drawable: Int,
  val colorId: Int?
) {
  /**
   * A null colorId returns null without a lookup; getColor throws for unknown resource ids.
   */
  fun resolveColor(context: Context): Int? = colorId?.let(context::getColor)
}
