/*
 * Runnable that hides the loading indicator on the fragment's card view. If the card view field
 * was never set, it throws an UninitializedPropertyAccessException instead.
 */
package app.card.print;

import com.elsadex.instaxwide.components.WeldevikCardView;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomResetTask implements Runnable {
    public final GreetingPrintFragment fragment;

    public ZoomResetTask(GreetingPrintFragment greetingPrintFragment) {
        this.fragment = greetingPrintFragment;
    }

    @Override
    public final void run() {
        GreetingPrintFragment greetingPrintFragment = this.fragment;
        Intrinsics.checkNotNullParameter(greetingPrintFragment, "this$0");
        WeldevikCardView weldevikCardView = greetingPrintFragment.cardView;
        if (weldevikCardView != null) {
            weldevikCardView.setLoadingIndicatorVisible(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("weldevikCardView");
            throw null;
        }
    }
}
