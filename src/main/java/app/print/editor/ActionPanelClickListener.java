/*
 * Closes the color menu of a ColorSelectFragment on tap, but only while the fragment allows
 * clicks; otherwise the tap is ignored.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ActionPanelClickListener implements View.OnClickListener {
    public final ColorSelectFragment owner;

    public ActionPanelClickListener(ColorSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ColorSelectFragment thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        if (thisRef.isClickAllowed()) {
            ColorSelectFragment.ColorMenuCallback callback = thisRef.callback;
            if (callback != null) {
                // The callback may be null; the menu is hidden whether or not anyone was notified.
                callback.onMenuClosed();
            }
            thisRef.hideMenu();
        }
    }
}
