package lib.ui.imagepicker.util

/** A share of the progress bar (0 to 100) as the bar's whole-number progress. */
fun Float.toProgress(): Int = toInt().coerceIn(0, 100)
