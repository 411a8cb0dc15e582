/*
 * Touch listener that lets the user pan a zoomed card's wideCardLayout. A press records its
 * position in the card's touchStart. Each move shifts the layout by the offset from that point,
 * measures the viewInsideVisibleArea child, and nudges the layout back so it keeps covering the
 * card's globalVisibleRect, with a margin of marginTopPx at the bottom and twice that at the top.
 * Events are consumed only while cardZoomed is true.
 */
package app.print.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.WeldevikCardView;

import kotlin.jvm.internal.Intrinsics;

public final class CardDragListener implements View.OnTouchListener {
    public final WeldevikCardView card;

    public CardDragListener(WeldevikCardView card) {
        this.card = card;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        WeldevikCardView weldevikCardView = this.card;
        Intrinsics.checkNotNullParameter(weldevikCardView, "this$0");
        if (weldevikCardView.cardZoomed) {
            // ANDing the raw action with its masked form leaves the masked action code; 0 is
            // ACTION_DOWN and 2 is ACTION_MOVE, and any other action is consumed with no effect.
            int maskedAction = motionEvent.getAction() & motionEvent.getActionMasked();
            if (maskedAction != 0) {
                if (maskedAction == 2) {
                    // touchStart is set only on press, so each move applies the whole offset from
                    // the press point: a press at (100,200) then a move to (110,195) shifts the
                    // layout by +10 in x and -5 in y.
                    float deltaX = motionEvent.getX() - weldevikCardView.touchStart.x;
                    float deltaY = motionEvent.getY() - weldevikCardView.touchStart.y;
                    View view2 = weldevikCardView.wideCardLayout;
                    if (view2 == null) {
                        // wideCardLayout is a late-initialised property; reading it before it is
                        // assigned throws instead of continuing with null.
                        Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
                        throw null;
                    }
                    view2.setX(view2.getX() + deltaX);
                    view2 = weldevikCardView.wideCardLayout;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
                        throw null;
                    }
                    view2.setY(view2.getY() + deltaY);
                    // The child's on-screen rectangle is measured once after the move, so all four
                    // corrections below compare against that same measurement.
                    Rect actualCardRect = new Rect();
                    view2 = weldevikCardView.wideCardLayout;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
                        throw null;
                    }
                    view2.findViewById(R.id.viewInsideVisibleArea).getGlobalVisibleRect(actualCardRect);

                    // Keep the dragged card covering the visible area
                    if (actualCardRect.right < weldevikCardView.globalVisibleRect.right) {
                        View view3 = weldevikCardView.wideCardLayout;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
                            throw null;
                        }
                        // Example: with a visible right edge of 1000 and a card right edge of 980,
                        // x grows by 20 so the edges line up.
                        view3.setX(view3.getX() + (weldevikCardView.globalVisibleRect.right - actualCardRect.right));
                    }
                    if (actualCardRect.left > weldevikCardView.globalVisibleRect.left) {
                        View view4 = weldevikCardView.wideCardLayout;
                        if (view4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
                            throw null;
                        }
                        view4.setX(view4.getX() - (actualCardRect.left - weldevikCardView.globalVisibleRect.left));
                    }
                    // The card bottom may sit up to marginTopPx above the visible bottom: with
                    // bottom 1500, margin 30 and card bottom 1460, 1430 < 1500, so y grows by 1500
                    // + 30 - 1460 = 70.
                    if (actualCardRect.bottom - weldevikCardView.marginTopPx < weldevikCardView.globalVisibleRect.bottom) {
                        View view5 = weldevikCardView.wideCardLayout;
                        if (view5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
                            throw null;
                        }
                        view5.setY(view5.getY() + (weldevikCardView.globalVisibleRect.bottom + weldevikCardView.marginTopPx - actualCardRect.bottom));
                    }
                    // The card top may sit up to twice the margin below the visible top; anything
                    // lower is pulled up by the excess.
                    if (actualCardRect.top - weldevikCardView.marginTopPx * 2 > weldevikCardView.globalVisibleRect.top) {
                        View view6 = weldevikCardView.wideCardLayout;
                        if (view6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("wideCardLayout");
                            throw null;
                        }
                        view6.setY(view6.getY() - (actualCardRect.top - weldevikCardView.marginTopPx * 2 - weldevikCardView.globalVisibleRect.top));
                    }
                    weldevikCardView.invalidate();
                }
            } else {
                weldevikCardView.touchStart.x = motionEvent.getX();
                weldevikCardView.touchStart.y = motionEvent.getY();
            }
            // Every event is consumed while zoomed; when not zoomed, false is returned and nothing
            // is changed.
            return true;
        }
        return false;
    }
}
