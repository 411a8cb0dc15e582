/*
 * Connects a swipe-to-dismiss touch listener to an AlertDialog. Every swipe is allowed to dismiss,
 * and a completed one closes the dialog.
 */
package app.font.image;

import android.view.View;

import app.crop.listeners.SwipeDismissTouchListener;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissCallbacks implements SwipeDismissTouchListener.DismissCallbacks {
    public final AlertDialog dialog;

    public DialogDismissCallbacks(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean canDismiss(Object obj) {
        // The token is otherwise unused, but a null one still throws here.
        Intrinsics.checkNotNullParameter(obj, "token");
        return true;
    }

    @Override
    public void onDismiss(View view, Object obj) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(obj, "token");
        // Dismissal is delegated to the dialog, so its own dismiss listeners run as usual.
        this.dialog.dismiss();
    }
}
