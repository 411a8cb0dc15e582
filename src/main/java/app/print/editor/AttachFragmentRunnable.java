/*
 * Removes one editor fragment from the image editor activity in a single fragment transaction when
 * run, so the removal can be posted and carried out later.
 */
package app.print.editor;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;

import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;

public final class AttachFragmentRunnable implements Runnable {
    public final ImageEditorActivity activity;
    public final EditorBase fragment;

    public AttachFragmentRunnable(ImageEditorActivity imageEditorActivity, EditorBase touchGuardFragment) {
        this.activity = imageEditorActivity;
        this.fragment = touchGuardFragment;
    }

    @Override
    public final void run() {
        ImageEditorActivity fragmentActivity = this.activity;
        EditorBase touchGuardFragment = this.fragment;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(fragmentActivity, "this$0");
        Intrinsics.checkNotNullParameter(touchGuardFragment, "$fragment");
        // commit() schedules the transaction asynchronously and throws IllegalStateException if
        // the activity has already saved its state, unlike the commitAllowingStateLoss used for
        // the toolbars.
        FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        beginTransaction.remove(touchGuardFragment);
        beginTransaction.commit();
    }
}
