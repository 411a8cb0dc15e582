/*
 * Writes edited text into a text item's contentTextView and refreshes that item's layout in
 * parentLayout. Views no longer in textViews, or lacking contentTextView, are left untouched.
 */
package com.elsadex.instaxwide.ui.imageeditor

import android.view.View
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R

class UpdateTextAction(
    private val activity: ImageEditorActivity,
    private val view: View
) : (String) -> Unit {
    override fun invoke(inputText: String) {
        // Input equal to the literal _cancelled_ returns before anything else, including
        // markGreetingDirty.
        if (inputText == "_cancelled_") return

        activity.markGreetingDirty()
        val editor = activity.textEditor
        val contentTextView = view.findViewById<TextView>(R.id.contentTextView)

        if (contentTextView != null && editor.textViews.contains(view)) {
            contentTextView.text = inputText
            editor.parentLayout.updateViewLayout(view, view.layoutParams)

            val index = editor.textViews.indexOf(view)
            if (index > -1) {
                editor.textViews[index] = view
            }
        }
    }
}
