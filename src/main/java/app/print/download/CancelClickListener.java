/*
 * Dialog button listener that dismisses the dialog, then reports a cancellation to the owner's
 * callback when one is set.
 */
package app.print.download;

import android.content.DialogInterface;

@SuppressWarnings("NullableProblems")
public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final DownloadProgressDialog owner;

    public CancelClickListener(DownloadProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissal comes first, so the dialog closes even when no callback is registered.
        dialog.dismiss();
        DownloadProgressDialog.DownloadCallback listener = owner.callback;
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
