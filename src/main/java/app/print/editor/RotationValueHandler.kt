/*
 * Passes each value unchanged to the correction panel callback's applyValue.
 */
package app.print.editor

class RotationValueHandler(private val editor: CorrectionPanel) : (Int) -> Unit{
    override fun invoke(value: Int) {
        editor.callback.applyValue(value)
    }
}
