package app.print.editor;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;

import h.n.a.q_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one fragment transaction for the given TouchGuardFragment. Activity and fragment are fixed
 * at construction, so the fragment applied is always the one passed in.
 */
public final class AttachFragmentRunnable implements Runnable {
    public final ImageEditorActivity activity;
    public final TouchGuardFragment fragment;

    public AttachFragmentRunnable(ImageEditorActivity imageEditorActivity, TouchGuardFragment touchGuardFragment) {
        this.activity = imageEditorActivity;
        this.fragment = touchGuardFragment;
    }

    @Override
    public final void run() {
        ImageEditorActivity fragmentActivity = this.activity;
        TouchGuardFragment touchGuardFragment = this.fragment;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(fragmentActivity, "this$0");
        Intrinsics.checkNotNullParameter(touchGuardFragment, "$fragment");
        q_2 beginTransaction = fragmentActivity.getSupportFragmentManager().a();
        beginTransaction.g(touchGuardFragment);
        beginTransaction.c();
    }
}
