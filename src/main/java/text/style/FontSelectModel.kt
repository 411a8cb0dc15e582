/*
 * Pairs a typeface with a shadow flag and a selection flag; both flags default to false.
 */
package text.style

import android.graphics.Typeface

/**
 * Only isSelected is var, so selection can change in place while the typeface and shadow flag stay
 * fixed.
 */
data class FontSelectModel(
  val typeface: Typeface,
  val isShadow: Boolean = false,
  var isSelected: Boolean = false
)
