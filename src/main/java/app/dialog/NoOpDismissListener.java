/*
 * Dismiss listener that does nothing, shared through one stateless instance so callers need not
 * allocate their own.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public static final NoOpDismissListener instance = new NoOpDismissListener();

    public NoOpDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
