/*
 * Closes the icon edit toolbar on tap when clicks are allowed, first notifying the optional
 * toolbar callback through onEditShow and then hiding the edit menu with true.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarCloseClickListener implements View.OnClickListener {
    public final FgIconEditToolbarFragment owner;

    public ToolbarCloseClickListener(FgIconEditToolbarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        FgIconEditToolbarFragment thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        if (thisRef.isClickAllowed()) {
            FgIconEditToolbarFragment.FgIconEditToolbarCallback toolbarCallback = thisRef.toolbarCallback;
            if (toolbarCallback != null) {
                // onEditShow is sent before the menu is hidden, and a null callback only skips the
                // notification.
                toolbarCallback.onEditShow();
            }
            thisRef.hideEditMenu(true);
        }
    }
}
