/*
 * Reports the bottom Y position of the card view's image area to the fragment's collage editor.
 * The card view is looked up by id inside the given root view.
 */
package app.preview;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.WeldevikCardView;

import app.base.activity.PrintFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ImageBottomTask implements Runnable {
    public final View $view;
    public final SimplePrintFragment owner;

    public ImageBottomTask(SimplePrintFragment simplePrintFragment, View view) {
        this.owner = simplePrintFragment;
        this.$view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PrintFragment printFragment = this.owner;
        View view = this.$view;
        Intrinsics.checkNotNullParameter(printFragment, "this$0");
        PrintFragment.CollageEditor collageEditor = printFragment.collageEditor;
        // With no editor, the lookup is skipped. When an editor exists, the root view must contain
        // a view with the card view id.
        if (collageEditor != null) {
            collageEditor.onImageBottomChanged(((WeldevikCardView) view.findViewById(R.id.weldevikCardView)).getImageAreaBottomYPosition());
        }
    }
}
