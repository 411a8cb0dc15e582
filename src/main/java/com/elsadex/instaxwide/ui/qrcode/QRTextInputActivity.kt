/*
 * Collects free text for a QR code print. onCreate wires the input field to UserInputWatcher, a
 * layout listener and SaveTextClickListener, and starts with the Ok button disabled and a counter
 * showing 0 of /100. highlightExceedText recolours either the range held in warningStart and
 * warningEnd or a range derived from countLines, then rewrites the field while keeping the cursor
 * where it was. onActivityResult handles the screen opened with request code 4: it either finishes
 * on redo or passes that screen's qrProperties back to this activity's caller.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.qr.help.BaseHelpDialogActivity
import app.qr.help.SaveTextClickListener
import app.qr.help.TextInputLayoutListener
import app.qr.help.UserInputWatcher
import app.print.qrcode.ContentType
import app.print.qrcode.model.QRCodeProperties
import com.elsadex.weldevikLinkWide.R
import java.nio.charset.Charset
import java.util.regex.Pattern

class QRTextInputActivity : BaseHelpDialogActivity() {
    private var printType = ContentType.TEXT_PRINT

    val cp437Encoder = Charset.forName("cp437").newEncoder()

    /**
     * Set to true by highlightExceedText; warningStart and warningEnd hold the bounds of the span
     * it colours when the word count is exceeded.
     */
    var warningShown = false
    var warningStart = 0

    companion object {
        const val UNUSED_INDEX: Int = 0
    }

    var unusedFlag = false

    var warningEnd = 0

    var unusedCountE = 0

    var unusedCountD = 0

    var unusedCountH: Int = 0

    /**
     * Clears the two click flags on the given activity, then greys out its Ok button at half
     * opacity, the same state onCreate starts in.
     */
    fun disableOkButton(
        activity: QRTextInputActivity,
    ) {
        activity.topClickBlocked = false
        activity.backClickIntercepted= false

        val btnOk = activity.findViewById<Button>(R.id.btnOk)
        btnOk.isEnabled = false
        btnOk.alpha = 0.5f
    }

    // Number of line breaks in the text
    fun countLines(str: Editable): Int {
        val lineList: List<String>
        val lineBreak = Pattern.compile("\n")
        val lineMatcher = lineBreak.matcher(str)
        // With no match the text is one piece. Otherwise each break ends one piece and whatever
        // follows the last break is a final piece, so "a\nb\n" splits into "a", "b" and "" and the
        // method returns 2.
        if (!lineMatcher.find()) {
            lineList = listOf(str.toString())
        } else {
            val lines = ArrayList<String>(10)
            var startIndex = 0
            do {
                lines.add(str.subSequence(startIndex, lineMatcher.start()).toString())
                startIndex = lineMatcher.end()
            } while (lineMatcher.find())

            lines.add(str.subSequence(startIndex, str.length).toString())
            lineList = lines
        }
        // Both branches add at least one entry, so the result is the piece count minus one, which
        // equals the number of breaks.
        return if (lineList.isNotEmpty()) lineList.size - 1 else 0
    }

    fun highlightExceedText(
        activity: QRTextInputActivity,
        editText: EditText,
        isWordCountExceeded: Boolean,
    ) {

        activity.warningShown = true
        // The cursor is saved because setText below replaces the whole content, which could
        // otherwise move the selection.
        val currentCursorPosition = editText.selectionStart
        val str = editText.text.toString()
        val wordToSpan: Spannable = SpannableString(str)

        if (isWordCountExceeded) {
            wordToSpan.setSpan(
                ForegroundColorSpan(activity.getColorCompat(R.color.qr_text_exceed_warning)),
                activity.warningStart,
                activity.warningEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // In this branch colouring starts at the line-break count plus 100, so text with two
            // breaks is coloured from index 102 up to warningEnd.
            val lineBreak = activity.countLines(editText.text) + 100
            wordToSpan.setSpan(
                ForegroundColorSpan(activity.getColorCompat(R.color.qr_text_exceed_warning)),
                lineBreak,
                activity.warningEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Replacing the text with the spanned copy is what makes the colour visible, and
        // setSelection then puts back the saved cursor.
        editText.setText(wordToSpan)
        editText.setSelection(currentCursorPosition)
    }

    override fun helpType(): ContentType {
        return printType
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result with data for request code 4 is handled. A redo flag finishes without
        // setting a result, while a completed edit copies qrProperties into this activity's own
        // launch intent and returns that intent as the result.
        if (requestCode == 4 &&
            resultCode == RESULT_OK && data != null) {
                if (data.getBooleanExtra("isNavigatedFromRedo", false)) {
                    finish()
                    return
                }
            if (data.getBooleanExtra("isQREditCompleted", false)) {
                intent.putExtra("isQREditCompleted", true)

                val props = data.getParcelableExtra<QRCodeProperties>("qrProperties")

                intent.putExtra("qrProperties", props)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    fun onHelpButtonClick(view: View) {
        showHelpDialog {  }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_text_input)
        setActionBarTitle(getString(R.string.qr_method_text_print))

        val rootParentView = findViewById<ConstraintLayout>(R.id.rootView)

        findViewById<EditText>(R.id.userEditText).requestFocus()
        rootParentView.viewTreeObserver.addOnGlobalLayoutListener(TextInputLayoutListener(this))

        // The Ok button starts disabled at half opacity, and the two counters start at 0 of 100.
        findViewById<Button>(R.id.btnOk).isEnabled = false
        findViewById<Button>(R.id.btnOk).alpha = 0.5f
        findViewById<EditText>(R.id.userEditText).addTextChangedListener(UserInputWatcher(this))


        findViewById<TextView>(R.id.maxCharCountText).text = "/100"

        findViewById<TextView>(R.id.inputCharCountText).text = "0"

        setTouchAlpha(arrayOf<View>(findViewById(R.id.btnOk), findViewById(R.id.btnHelp)))

        findViewById<Button>(R.id.btnOk).setOnClickListener(SaveTextClickListener(this))

    }
}
