/*
 * Runnable that reports the bottom edge of the card's image area to the fragment's collage editor,
 * reading it from the card view inside the view it was given. It does nothing when no editor is
 * attached.
 */
package app.card.print;

import android.view.View;

import app.base.activity.PrintFragment;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.WeldevikCardView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageBottomReporter implements Runnable {
    public final GreetingPrintFragment fragment;
    public final View view;

    public ImageBottomReporter(GreetingPrintFragment greetingPrintFragment, View view) {
        this.fragment = greetingPrintFragment;
        this.view = view;
    }

    @Override
    public final void run() {
        PrintFragment printFragment = this.fragment;
        View view = this.view;
        Intrinsics.checkNotNullParameter(printFragment, "this$0");
        PrintFragment.CollageEditor collageEditor = printFragment.collageEditor;
        // The position is read when run executes, not at construction, so it reflects the card's
        // layout at that moment.
        if (collageEditor != null) {
            // The stored view must contain an weldevikCardView child, or this line throws.
            collageEditor.onImageBottomChanged(((WeldevikCardView) view.findViewById(R.id.weldevikCardView)).getImageAreaBottomYPosition());
        }
    }
}
