/*
 * Clears the activity's isEditingText flag when run and changes no other state, so the flag stays
 * set until this runnable actually executes.
 */
package app.print.editor;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ClearFlagRunnable implements Runnable {
    public final ImageEditorActivity activity;

    public ClearFlagRunnable(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void run() {
        ImageEditorActivity imageEditorActivity = this.activity;
        Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
        imageEditorActivity.isEditingText = false;
    }
}
