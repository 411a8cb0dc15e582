/*
 * Base for canvas items that can be shown, hidden and asked for changes.
 */
package app.photo.edit

abstract class EditableItem() {
    abstract fun show()
    abstract fun hide()
    var changed = false

    open fun hasChanges(ignoreMatrix: Boolean): Boolean {
        return changed
    }
}
