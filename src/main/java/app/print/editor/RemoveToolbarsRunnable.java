/*
 * Removes both the color select toolbar and the foreground icon edit toolbar from the activity in
 * one fragment transaction when run.
 */
package app.print.editor;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;

import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveToolbarsRunnable implements Runnable {
    public final ImageEditorActivity activity;

    public RemoveToolbarsRunnable(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void run() {
        ImageEditorActivity imageEditorActivity = this.activity;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
        FragmentTransaction beginTransaction = imageEditorActivity.getSupportFragmentManager().beginTransaction();
        ColorSelectFragment colorSelectFragment = imageEditorActivity.colorToolbarFragment;
        // Both fields must be set: if either is null an UninitializedPropertyAccessException is
        // thrown before commit, so neither fragment is removed.
        if (colorSelectFragment != null) {
            beginTransaction.remove(colorSelectFragment);
            FgIconEditToolbarFragment fgIconEditToolbarFragment = imageEditorActivity.fgIconEditToolbarFragment;
            if (fgIconEditToolbarFragment != null) {
                beginTransaction.remove(fgIconEditToolbarFragment);
                // commitAllowingStateLoss does not throw when the activity has already saved its
                // state; the removal may then be lost if that state is restored.
                beginTransaction.commitAllowingStateLoss();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("fgIconEditToolbarFragment");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("colorToolbarFragment");
        throw null;
    }
}
