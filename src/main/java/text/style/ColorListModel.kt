package text.style

import android.content.Context

data class ColorListModel(
  val resId: Int,
  val resColorId: Int?
) {
  /**
   * A null resColorId returns null without a lookup; getColor throws for unknown resource ids.
   */
  fun resolveColor(context: Context): Int? = resColorId?.let(context::getColor)
}
