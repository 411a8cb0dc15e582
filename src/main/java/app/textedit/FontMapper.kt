/*
 * Maps font names to bundled font resources and to picker indices starting at 1. fontIndexFor goes
 * through fontResourceFor, so both functions always agree on which names are known.
 */
package app.textedit

import android.content.Context
import com.elsadex.weldevikLinkWide.R

internal class FontMapper(private val context: Context) {
    fun fontResourceFor(iosFontName: String): Int? {
        // An unlisted name returns null.
        return when (iosFontName) {
            "Arial" -> R.font.font_01
            "Rockwell" -> R.font.font_05
            "CourierNewPSMT" -> R.font.font_02
            "Optima-Regular" -> R.font.font_03
            "HiraMinProN-W3" -> R.font.font_04
            "Papyrus" -> R.font.font_06
            "Cochin" -> R.font.font_07
            "Zapfino" -> R.font.font_08
            "SnellRoundhand" -> R.font.font_09
            "SavoyeLetPlain" -> R.font.font_10
            "GillSans" -> R.font.font_11
            "TrebuchetMS" -> R.font.font_12
            else -> null
        }
    }

    fun fontIndexFor(iosFontName: String): Int {
        // The index matches the resource suffix, so "Rockwell" gives font_05 and then 5. Both
        // font_01 and an unknown name (null) fall to the else branch and give 1.
        return when (fontResourceFor(iosFontName)) {
            R.font.font_02 -> 2
            R.font.font_03 -> 3
            R.font.font_04 -> 4
            R.font.font_05 -> 5
            R.font.font_06 -> 6
            R.font.font_07 -> 7
            R.font.font_08 -> 8
            R.font.font_09 -> 9
            R.font.font_10 -> 10
            R.font.font_11 -> 11
            R.font.font_12 -> 12
            else -> 1
        }
    }
}
