/*
 * A single shared listener for dialog buttons that need a handler but no action; a click only
 * reads REQUEST_NONE and discards it.
 */
package app.settings.dialogs;

import android.content.DialogInterface;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int requestNone = SettingsActivity.REQUEST_NONE;
    }
}
