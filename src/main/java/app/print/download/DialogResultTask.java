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
        // Dismisses only while the dialog is showing, so a dialog that is already closed is left
        // alone.
        if (owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        if (success) {
            DownloadProgressDialog.Listener listener = owner.listener;
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            DownloadProgressDialog.Listener listener = owner.listener;
            if (listener != null) {
                listener.onFailure();
            }
        }
        // Set in both outcomes and after the listener call. A null listener skips the notification
        // but still marks the result handled.
        owner.resultHandled = true;
    }
}
