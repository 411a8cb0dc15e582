/*
 * Orders LED colors by ascending sortIndex through compareValues, so equal indices compare as
 * equal.
 */
package app.settings.dialogs

import com.elsadex.instaxwide.ui.settings.SettingsActivity

/** Orders patterns by their sort index. */
class PatternComparator<T> : Comparator<SettingsActivity.LedColor> {
    override fun compare(a: SettingsActivity.LedColor, b: SettingsActivity.LedColor): Int =
        compareValues(a.sortIndex, b.sortIndex)
}
