/*
 * Touch hook on the image editor that first tells the print fragment about the touch, then leaves
 * whichever edit mode is active. Color selection, text editing and foreground icon editing all end
 * through exitEditMode, with a greeting print fragment also leaving page edit first in color
 * selection; any other mode instead calls a helper with the activity and false. Nothing happens
 * while printFragment is unset.
 */
package app.print.editor;

import android.view.MotionEvent;
import android.view.View;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;

import app.net.callback.w0.ResultCallbacks;
import app.base.activity.PrintFragment;
import app.card.print.GreetingPrintFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ImageEditorTouchListener implements View.OnTouchListener {
    public final ImageEditorActivity activity;

    public ImageEditorTouchListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ImageEditorActivity imageEditorActivity = this.activity;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
        PrintFragment printFragment = imageEditorActivity.printFragment;
        if (printFragment != null) {
            printFragment.onUserTouch();
            ImageEditorActivity.EditMode editMode = imageEditorActivity.editMode;
            if (editMode == ImageEditorActivity.EditMode.COLOR_SELECT_MODE) {
                PrintFragment printFragment2 = imageEditorActivity.printFragment;
                if (printFragment2 != null) {
                    // Only greeting print fragments have a page edit to leave, and it is exited
                    // before exitEditMode runs.
                    if (printFragment2 instanceof GreetingPrintFragment) {
                        ((GreetingPrintFragment) printFragment2).exitPageEdit();
                    }
                    imageEditorActivity.exitEditMode();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("printFragment");
                    throw null;
                }
            } else if (editMode == ImageEditorActivity.EditMode.TEXT_EDIT_MODE) {
                imageEditorActivity.exitEditMode();
            } else if (editMode == ImageEditorActivity.EditMode.FG_ICON_EDIT_MODE) {
                imageEditorActivity.exitEditMode();
            } else {
                ResultCallbacks.ApiUtils.setEnabledWithDefault(imageEditorActivity, false, 1, null);
            }
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it.
        return false;
    }
}
