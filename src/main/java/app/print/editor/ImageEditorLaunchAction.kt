/*
 * Packages a call to ImageEditorActivity.uploadPrintImage as a no-argument function. The arguments
 * are bound at construction, with false and NoopAction fixed, so the upload runs only when
 * invoked.
 */
package app.print.editor

import app.print.history.PrintHistory
import app.dialog.PrintSource
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

class ImageEditorLaunchAction(
    private val activity: ImageEditorActivity,
    private val imageSession: PrintSource,
    private val editorState: PrintHistory
) : () -> Unit {

    override fun invoke() {
        ImageEditorActivity.uploadPrintImage(
            activity,
            imageSession,
            editorState,
            false,
            NoopAction
        )
    }
}
