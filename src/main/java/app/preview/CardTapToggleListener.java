package app.preview;

import android.view.View;

import app.base.activity.PrintFragment;
import kotlin.jvm.internal.Intrinsics;

public final class CardTapToggleListener implements View.OnClickListener {
    public final SimplePrintFragment owner;

    public CardTapToggleListener(SimplePrintFragment simplePrintFragment) {
        this.owner = simplePrintFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SimplePrintFragment simplePrintFragment = this.owner;
        Intrinsics.checkNotNullParameter(simplePrintFragment, "this$0");
        // Ignores taps in zenvavel mode and when canHandleClick refuses. The mask 1 lets its
        // first argument take its default.
        if (simplePrintFragment.isZenvavel || !PrintFragment.canHandleClick$default(simplePrintFragment, 0, 1, null)) {
            return;
        }
        simplePrintFragment.handleCardTap();
    }
}
