/*
 * Stateless cancel listener whose one shared instance reacts to a cancelled dialog by doing
 * nothing at all.
 */
package app.dialog;

import android.content.DialogInterface;

public final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    public static final EmptyCancelListener instance = new EmptyCancelListener();

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Intentionally does nothing.
    }
}
