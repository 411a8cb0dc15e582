/*
 * Keeps the URL screen's OK button and the activity's topClickBlocked and backClickIntercepted
 * flags in step with the typed text. All of the work happens in onTextChanged, and the other two
 * callbacks do nothing. Both flags are set true exactly when the button is enabled and false
 * whenever it is disabled.
 */
package app.qr.help

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.qrcode.QRURLInputActivity

/**
 * Enables OK only while the text matches urlPattern and its host part matches tldPattern.
 */
class UrlTextWatcher(private val activity: QRURLInputActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // Empty or null text is handled without running either pattern.
        if (s == null || s.isEmpty()) {

            activity.topClickBlocked = false
            activity.backClickIntercepted = false
            activity.findViewById<Button>(R.id.btnOk).also {
                it.isEnabled = false
                it.alpha = 0.3f
            }
        } else {

            var isLinkCorrect = false
            val ruleUrl = QRURLInputActivity.urlPattern.matches(s.toString())
            val linkIsUrl = ruleUrl
            val linkHasTldPlaceholder: String = s.replace(Regex("((http|https)://)(www\\.)?"), "")
            val hasTldEnd = QRURLInputActivity.tldPattern.matches(linkHasTldPlaceholder)

            if (linkIsUrl && hasTldEnd) {

                isLinkCorrect = true
            }

            if (isLinkCorrect) {

                activity.topClickBlocked = true
                activity.backClickIntercepted = true
                activity.findViewById<Button>(R.id.btnOk).also {
                    it.isEnabled = true
                    // Only the enabling branch sets the purple background; the disabling branches
                    // change only the enabled state and alpha.
                    it.setBackgroundResource(R.drawable.drawable_rounded_box_fill_purple)
                    it.alpha = 1f
                }
            } else {

                activity.topClickBlocked = false
                activity.backClickIntercepted = false
                activity.findViewById<Button>(R.id.btnOk).also {
                    it.isEnabled = false
                    it.alpha = 0.3f
                }
            }
        }
    }
}
