/*
 * Saves the print mode chosen in an option dialog, closes the dialog, and logs the resulting film
 * style when analytics logging is enabled.
 */
package app.settings.dialogs

import android.app.Dialog
import android.os.Bundle
import app.analytics.AnalyticsHolder
import app.dialog.AppPreferences
import app.dialog.token.FilmStyle
import app.dialog.token.QrPrintAnalytics

internal object Lut3DToggleAction : (Int, Dialog) -> Unit {

    override fun invoke(selection: Int, dialog: Dialog) {
        // Index 1 selects the rich look, and any other index turns the 3D LUT off.
        val isRich = selection == 1
        AppPreferences.getInstance().preferences.edit().putBoolean("is3DLutOn", isRich).apply()
        dialog.dismiss()
        val analytics = QrPrintAnalytics.getInstance()
        // The logged style is read back from AppPreferences instead of being taken from isRich.
        val filmStyle = if (AppPreferences.getInstance().is3DLutOn) {
            FilmStyle.RICH
        } else {
            FilmStyle.NATURAL
        }
        if (analytics.loggingEnabled) {
            val holder = AnalyticsHolder.getInstance()
            val params = Bundle()
            val paramName = "mode"
            params.putString(paramName, filmStyle.label)
            holder.logEvent("settings_print_mode", params)
        }
    }
}
