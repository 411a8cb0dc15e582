/*
 * Deletes fgIconEditor's active icon: detaches its root view, drops it from icons, clears
 * activeIcon and calls onEditFinished. Does nothing when no icon is active.
 */
package com.elsadex.instaxwide.ui.imageeditor

class RemoveIconTask(private val activity: ImageEditorActivity) : () -> Unit {
    override fun invoke() {
        val editor = activity.fgIconEditor
        val activeIcon = editor.activeIcon
        if (activeIcon != null) {
            editor.containerLayout.removeView(activeIcon.iconRootView)
            editor.icons.remove(activeIcon)
            editor.activeIcon = null
            editor.fgIconCallback.onEditFinished()
        }
    }
}
