package app.settings.dialogs

import com.elsadex.instaxwide.ui.settings.SettingsActivity

/**
 * Builds the names of the available patterns, sorted by their sort index,
 * and shows the selection on the UI thread.
 */
class PatternSelectionAction(
    private val activity: SettingsActivity
) : Function1<SettingsActivity.LedColor, Unit> {

    override fun invoke(currentPattern: SettingsActivity.LedColor) {
        // The names array follows sortIndex order, not the order listed here, because sortedWith
        // is applied first.
        val availablePatterns = arrayOf(
            SettingsActivity.LedColor.RAINBOW,
            SettingsActivity.LedColor.WARM,
            SettingsActivity.LedColor.COOL,
            SettingsActivity.LedColor.WHITE,
        ).sortedWith(PatternComparator<SettingsActivity.LedColor>())

        val patternNames = availablePatterns
            .map { patternEnum -> activity.getString(patternEnum.labelResId) }
            .toTypedArray()

        // runOnUiThread runs the dialog at once when already on the UI thread, otherwise posts it.
        activity.runOnUiThread(PatternDialogRunnable(activity, patternNames, currentPattern))
    }
}
