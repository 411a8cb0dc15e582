/*
 * Final step after a card update. It hides the card view's loading indicator, invokes the
 * completion callback, and then, if a collage editor exists, tells the editor the fragment's
 * current filter type.
 */
package app.preview;

import com.elsadex.instaxwide.components.WeldevikCardView;

import app.base.activity.PrintFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FinishCompletionTask implements Runnable {
    public final Function0 $completion;
    public final SimplePrintFragment owner;

    public FinishCompletionTask(SimplePrintFragment simplePrintFragment, Function0 function0) {
        this.owner = simplePrintFragment;
        this.$completion = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SimplePrintFragment simplePrintFragment = this.owner;
        Function0 function0 = this.$completion;
        Intrinsics.checkNotNullParameter(simplePrintFragment, "this$0");
        Intrinsics.checkNotNullParameter(function0, "$completion");
        WeldevikCardView weldevikCardView = simplePrintFragment.weldevikCardView;
        // If weldevikCardView is not initialized this throws, and the completion never runs.
        if (weldevikCardView != null) {
            weldevikCardView.setLoadingIndicatorVisible(false);
            // The completion runs before getFilterType is read, so any filter change the callback
            // makes is what the editor receives.
            function0.invoke();
            PrintFragment.CollageEditor collageEditor = simplePrintFragment.collageEditor;
            // A null editor is allowed and only skips the filter sync.
            if (collageEditor != null) {
                collageEditor.selectFilter(simplePrintFragment.getFilterType());
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
        throw null;
    }
}
