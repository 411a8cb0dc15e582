/*
 * Relays rotation and scale events from the text editor controller to the seekbar controls. Each
 * event marks the edit as modified first, then re-reads the new value from the frame.
 */
package app.print.editor

import app.print.editor.TextEditPanel.SeekbarControls
import app.textedit.TextEditorController.TransformListener
import android.view.View

class ActionClickListener(private val owner: SeekbarControls) : TransformListener {

    override fun onViewRotated(view: View) {
        owner.onModified()
        owner.readRotationFromFrame()
    }

    override fun onViewScaled(view: View) {
        owner.onModified()
        owner.readScaleFromFrame()
    }
}
