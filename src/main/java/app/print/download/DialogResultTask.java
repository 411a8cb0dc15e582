/*
 * Runnable that closes the owner's result dialog if it is still showing. It then reports
 * completion or cancellation to the owner's callback, depending on the success flag, and finally
 * marks the result as handled.
 */
package app.print.download;

@SuppressWarnings("NullableProblems")
public final class DialogResultTask implements Runnable {

    public final DownloadProgressDialog owner;
    public final boolean success;

    public DialogResultTask(DownloadProgressDialog owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public final void run() {
        if (owner.resultDialog.isShowing()) {
            owner.resultDialog.dismiss();
        }
        if (success) {
            DownloadProgressDialog.DownloadCallback listener = owner.callback;
            if (listener != null) {
                listener.onCompleted();
            }
        } else {
            DownloadProgressDialog.DownloadCallback listener = owner.callback;
            if (listener != null) {
                listener.onCancelled();
            }
        }
        // The flag is set even when no callback is registered, so the result counts as handled
        // either way.
        owner.resultHandled = true;
    }
}
