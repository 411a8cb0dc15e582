/*
 * Turns any touch on a view into a call of the given function with the captured icon, ignoring the
 * kind of motion event.
 */
package app.zenvavel.icon;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function1;

public final class OnTouchDismissListener implements View.OnTouchListener {
    public final Function1<FgIcon, kotlin.Unit> $onIconClick;
    public final FgIcon this$0;

    public OnTouchDismissListener(Function1<FgIcon, kotlin.Unit> onIconClick, FgIcon fgIcon) {
        this.$onIconClick = onIconClick;
        this.this$0 = fgIcon;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.$onIconClick.invoke(this.this$0);
        // Returning true consumes the down event, so the function also runs for the rest of the
        // gesture's events, not once per tap.
        return true;
    }
}
