package app.print.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.elsadex.instaxwide.components.WeldevikCardView;

import l.l.c.g_2;

/**
 * Applies the prepared params to wideCardLayout, redraws it and makes it visible (0 is VISIBLE),
 * then runs positionAdjustCallback if set. An unset wideCardLayout throws instead of being
 * skipped.
 */
public final class ShowCardTask implements Runnable {
    public final WeldevikCardView card;
    public final RelativeLayout.LayoutParams params;

    public ShowCardTask(WeldevikCardView card, RelativeLayout.LayoutParams params) {
        this.card = card;
        this.params = params;
    }

    @Override
    public final void run() {
        g_2.f(this.card, "this$0");
        g_2.f(this.params, "$cardParam");
        View view = this.card.wideCardLayout;
        if (view == null) {
            g_2.l("wideCardLayout");
            throw null;
        }
        view.setLayoutParams(this.params);
        view = this.card.wideCardLayout;
        if (view == null) {
            g_2.l("wideCardLayout");
            throw null;
        }
        view.invalidate();
        view = this.card.wideCardLayout;
        if (view == null) {
            g_2.l("wideCardLayout");
            throw null;
        }
        g_2.f(view, "<this>");
        view.setVisibility(0);
        l.l.b.a<l.g_2> function0 = this.card.positionAdjustCallback;
        if (function0 != null) {
            function0.a();
        }
    }
}
