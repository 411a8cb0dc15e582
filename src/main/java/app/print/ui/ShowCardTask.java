/*
 * Runnable that applies the captured layout params to the card's wideCardLayout, redraws it, makes
 * it visible and then calls the card's positionAdjustCallback if one is set. The callback runs
 * last, so it sees the new params and visibility already in place.
 */
package app.print.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.elsadex.instaxwide.components.WeldevikCardView;

import kotlin.jvm.internal.Intrinsics;

public final class ShowCardTask implements Runnable {
    public final WeldevikCardView card;
    public final RelativeLayout.LayoutParams params;

    public ShowCardTask(WeldevikCardView card, RelativeLayout.LayoutParams params) {
        this.card = card;
        this.params = params;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.card, "this$0");
        Intrinsics.checkNotNullParameter(this.params, "$cardParam");
        View view = this.card.wideCardLayout;
        // Each read of wideCardLayout throws if the late-initialised property is still unset, so
        // this task must run after the layout is assigned.
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
            throw null;
        }
        view.setLayoutParams(this.params);
        view = this.card.wideCardLayout;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
            throw null;
        }
        view.invalidate();
        view = this.card.wideCardLayout;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
            throw null;
        }
        Intrinsics.checkNotNullParameter(view, "<this>");
        // 0 is View.VISIBLE.
        view.setVisibility(0);
        kotlin.jvm.functions.Function0<kotlin.Unit> function0 = this.card.positionAdjustCallback;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
