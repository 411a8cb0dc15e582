/*
 * View click listener that marks the owner's result as handled, then asks the static
 * showResultDialog to show a result dialog with 1036 and true.
 */
package app.print.download;

import android.view.View;

@SuppressWarnings("NullableProblems")
public final class RetryClickListener implements View.OnClickListener {

    public final DownloadProgressDialog owner;

    public RetryClickListener(DownloadProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.resultHandled = true;
        DownloadProgressDialog.showResultDialog(owner, 1036, true);
    }
}
