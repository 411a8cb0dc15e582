/*
 * Runnable that passes the card view's image-area bottom Y position to the collage editor, if one
 * is attached.
 */
package app.collage;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.WeldevikCardView;

import app.base.activity.PrintFragment.CollageEditor;

public final class NotifyImageBottomTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean layoutToggled = CollageFragment.showSpacers;
        CollageEditor collageEditor = fragment.collageEditor;
        // With no editor the task does nothing, and the root view is not checked at all.
        if(collageEditor != null) {
            View view = fragment.viewFragment;
            if(view == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewFragment");
                throw null;
            }
            // The position is read when the task runs, not when it is created, so it reflects the
            // card view's state at that moment.
            collageEditor.setImageAreaBottom(
                    ((WeldevikCardView)view.findViewById(R.id.weldevikCardView)).getImageAreaBottomYPosition());
        }
    }

    public NotifyImageBottomTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
