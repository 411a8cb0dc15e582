/*
 * Forwards invoke to ImageEditorActivity.dispatchExitClick with the activity, view and isExit
 * captured at construction.
 */
package com.elsadex.instaxwide.ui.imageeditor

import android.view.View

class ViewToggleTaskSixth(
    private val isExit: Boolean,
    private val activity: ImageEditorActivity,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        ImageEditorActivity.dispatchExitClick(activity, view, isExit)
    }
}
