/*
 * Rewraps and counts the text on the QR text input screen after each edit, then sets the OK
 * button. A non-empty edit first breaks every line longer than 40 characters, or 20 when it holds
 * a character the activity's cp437Encoder cannot encode. The result is written back with setText
 * and the pass returns. The pass that setText triggers finds unusedFlag set, clears it and goes on
 * to the counters. These update the character and line labels, colour them, call
 * highlightExceedText when limits are passed, and enable OK only with at most 100 counted
 * characters and five lines.
 */
package app.qr.help

import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.qrcode.QRTextInputActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class UserInputWatcher(private val activity: QRTextInputActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable) {

        val editUserInput = activity.findViewById<EditText>(R.id.userEditText)
        if (editUserInput.text.toString().length > 0 ) {
            // warningShown makes the watcher skip exactly one pass and then clears itself, leaving
            // the counters and the button as they were.
            if (activity.warningShown) {
                activity.warningShown = false
                return
            }
            if (!activity.unusedFlag) {
                // unusedCountH holds the cursor offset across the rewrap so it can be restored
                // after setText replaces the text.
                activity.unusedCountH = editUserInput.selectionStart
                val isLastCharSelected = activity.unusedCountH == editUserInput.text.length
                // split text into substrings
                val lineSubstringList = arrayListOf<String>()
                val lineCount = editUserInput.lineCount
                // Lines come from the layout, so a line wrapped by the view's width counts as a
                // line here, just like one ended by a newline.
                for (i in 0 until lineCount) {
                    val firstCharIndex = editUserInput.layout.getLineStart(i)
                    // Every line except the last drops its trailing newline if it has one, while a
                    // line ended only by wrapping keeps its full range; the last line always runs
                    // to the layout's line end.
                    val lastCharIndex = if (i != lineCount - 1) {
                        if (editUserInput.layout.getLineEnd(i) - 1 < editUserInput.text.toString().length) {
                            try {
                                if (editUserInput.text.toString()[editUserInput.layout.getLineEnd(i) - 1] != '\n') {
                                    editUserInput.layout.getLineEnd(i)
                                } else {
                                    editUserInput.layout.getLineEnd(i) - 1
                                }
                            } catch (t: Exception) {
                                // If the character lookup fails, the failure is reported to Logcat
                                // and Crashlytics and the line is cut one character short, as in
                                // the newline case.
                                val description = "[${t.message}]: text input end index finding error"
                                val e = Exception(description, t)
                                Log.e("WeldevikWide", "E: ${e.message}, err code: 2142, desc: $description")
                                val crashlytics = FirebaseCrashlytics.getInstance()
                                crashlytics.setCustomKey("nserror-code", 2142)
                                crashlytics.setCustomKey("nserror-domain", "com.example.photoprinter")
                                crashlytics.setCustomKey("NSLocalizedDescription", description)
                                crashlytics.recordException(e)
                                editUserInput.layout.getLineEnd(i) - 1
                            }
                        } else {
                            editUserInput.layout.getLineEnd(i) - 1
                        }
                    } else {
                        editUserInput.layout.getLineEnd(i)
                    }
                    lineSubstringList.add(editUserInput.text.subSequence(firstCharIndex, lastCharIndex).toString())
                }

                // rewrap substrings
                var newText = ""
                for ((index, line) in lineSubstringList.withIndex()) {
                    var lineExtended = false

                    val unicodeCharCount = line.toCharArray().count {
                        !activity.cp437Encoder.canEncode(it)
                    }
                    // For example, a 45-character plain line is cut after 40 characters, and a
                    // 25-character line with one character the encoder cannot encode is cut after
                    // 20. Each line is split at most once per pass, so any rest still over the
                    // limit stays as it is.
                    val lineCharacterLimit = if (unicodeCharCount > 0) 20 else 40

                    // a line over the limit is split and its rest pushed down to a new line,
                    // the split line then gets an end line symbol only if it ended with a line break

                    if (line.length > lineCharacterLimit) {

                        // if last character is selected, move cursor with the line
                        if (isLastCharSelected) {
                            // A cursor at the end moves forward one place for each inserted break
                            // so it stays after the last character; a cursor anywhere else keeps
                            // its old offset.
                            activity.unusedCountH++
                        }

                        val redundantPart = line.substring(lineCharacterLimit)

                        val lineFixed: String = line.substring(0, line.length - redundantPart.length) + '\n' + redundantPart
                        lineExtended = true
                        newText += lineFixed
                    } else {
                        newText += line
                    }

                    // need to keep openned line from current line
                    if ((!lineExtended || editUserInput.text.getOrNull(editUserInput.layout.getLineEnd(index) - 1) == '\n') && (index != lineSubstringList.size - 1)) {
                        newText += '\n'
                    }
                }

                // update user input
                if (newText != editUserInput.text.toString()) {
                    // unusedFlag stops the pass started by setText from rewrapping again; that
                    // pass clears the flag and refreshes the counters, so this pass only places
                    // the cursor.
                    activity.unusedFlag = true
                    editUserInput.setText(newText)
                    // A cursor at or one before the new end goes to the very end; for example, 41
                    // in a 42-character text becomes 42.
                    if (activity.unusedCountH >= editUserInput.text.length - 1) {
                        activity.unusedCountH = editUserInput.text.length
                    }
                    editUserInput.setSelection(activity.unusedCountH)
                    return
                }
            } else {
                activity.unusedFlag = false
            }

            // The button is disabled on every counted pass; only the branch where both limits are
            // met enables it again.
            activity.disableOkButton(activity)

            activity.warningEnd = editUserInput.text.toString().length
            // The shown character figure is the raw length minus countLines of the text, and this
            // figure, not the raw length, is compared with 100 below.
            activity.unusedCountD = activity.warningEnd - activity.countLines(editUserInput.text)
            activity.findViewById<TextView>(R.id.inputCharCountText).text = activity.unusedCountD.toString()

            activity.unusedCountE = editUserInput.lineCount
            activity.findViewById<TextView>(R.id.inputLineCountText).text = activity.unusedCountE.toString()
            // warningStart is the text offset where the sixth line begins, or 0 when there are
            // five lines or fewer.
            activity.warningStart = if (6 > editUserInput.lineCount) 0 else editUserInput.layout.getLineStart(5)

            editUserInput.setTextColor(activity.getColorCompat(R.color.mainColor))

            if (activity.unusedCountD > 100) {

                if (activity.unusedCountE > 5) {

                    // When both limits are passed, highlightExceedText gets false if the sixth
                    // line starts after offset 100 plus countLines minus 1, and true otherwise.
                    if (activity.warningStart > 100 + activity.countLines(editUserInput.text) - 1) {
                        activity.highlightExceedText(activity, editUserInput, false)
                    } else {
                        activity.highlightExceedText(activity, editUserInput, true)
                    }
                } else {
                    activity.highlightExceedText(activity, editUserInput, false)
                }

                activity.findViewById<TextView>(R.id.inputCharCountText).setTextColor(activity.getColorCompat(R.color.qr_text_exceed_warning))
            } else {

                if (activity.unusedCountE > 5) {

                    activity.highlightExceedText(activity, editUserInput, true)
                } else {

                    // Within both limits only the first ForegroundColorSpan found is removed; any
                    // further spans stay.
                    val userTextColorSpans = editUserInput.text.getSpans(0, editUserInput.text.length, ForegroundColorSpan::class.java)
                    if (userTextColorSpans.isNotEmpty()) {
                        val colorSpan = userTextColorSpans[0]
                        editUserInput.text.removeSpan(colorSpan)
                    }

                    activity.topClickBlocked = true
                    activity.backClickIntercepted = true
                    val btnConfirm = activity.findViewById<Button>(R.id.btnOk)
                    btnConfirm.isEnabled = true
                    btnConfirm.setBackgroundResource(R.drawable.drawable_rounded_box_fill_purple)
                    btnConfirm.alpha = 1f
                }
                activity.findViewById<TextView>(R.id.inputCharCountText).setTextColor(activity.getColorCompat(R.color.mainColor))
            }

            if (activity.unusedCountE > 5) {

                activity.findViewById<TextView>(R.id.inputLineCountText).setTextColor(activity.getColorCompat(R.color.qr_text_exceed_warning))
            } else {

                activity.findViewById<TextView>(R.id.inputLineCountText).setTextColor(activity.getColorCompat(R.color.mainColor))
            }
        } else {

            // The text is empty here, so the trimmed length is 0 and the figure is just minus
            // countLines of the empty text; only the labels and the line colour change before OK
            // is disabled.
            activity.warningEnd = editUserInput.text.trim().toString().length
            activity.unusedCountD = activity.warningEnd - activity.countLines(editUserInput.text)
            activity.findViewById<TextView>(R.id.inputCharCountText).text = activity.unusedCountD.toString()

            // check line count
            activity.unusedCountE = editUserInput.lineCount
            activity.findViewById<TextView>(R.id.inputLineCountText).text = activity.unusedCountE.toString()
            if (activity.unusedCountE > 5) {

                activity.findViewById<TextView>(R.id.inputLineCountText).setTextColor(activity.getColorCompat(R.color.qr_text_exceed_warning))
            } else {

                activity.findViewById<TextView>(R.id.inputLineCountText).setTextColor(activity.getColorCompat(R.color.mainColor))
            }
            activity.disableOkButton(activity)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
