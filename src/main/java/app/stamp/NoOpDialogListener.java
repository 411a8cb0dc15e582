package app.stamp;

import android.content.DialogInterface;

/**
 * Does nothing; one shared instance serves every No button.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
