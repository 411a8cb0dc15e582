/*
 * Removes a text view: marks the greeting dirty even if the view is absent, then moves the view
 * from textViews to allViews, clears the selection and reports the new count.
 */
package com.elsadex.instaxwide.ui.imageeditor

import android.view.View

class RemoveTextViewAction(
    private val activity: ImageEditorActivity,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        activity.markGreetingDirty()
        val editor = activity.textEditor
        if (editor.textViews.isEmpty() || !editor.textViews.contains(view)) return

        editor.parentLayout.removeView(view)
        editor.textViews.remove(view)
        editor.allViews.add(view)
        editor.selectedView = null
        editor.listener?.onFontChanged(editor.textViews.size)
    }
}
