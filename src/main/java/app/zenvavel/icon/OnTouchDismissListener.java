package app.zenvavel.icon;

import android.view.MotionEvent;
import android.view.View;

import l.l.b.l_2;

public final class OnTouchDismissListener implements View.OnTouchListener {
    public final l_2 $onIconClick;
    public final FgIcon this$0;

    public OnTouchDismissListener(l_2 onIconClick, FgIcon fgIcon) {
        this.$onIconClick = onIconClick;
        this.this$0 = fgIcon;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.$onIconClick.e(this.this$0);
        // Returning true consumes every event, so the callback runs on each MotionEvent of a
        // gesture, not once per tap.
        return true;
    }
}
