package lib.ui.imagepicker.util

/** A progress-bar value from a percentage computed as a float (whole percent, cut down). */
fun Float.toProgress(): Int = toInt()
