package app.dialog;

import android.content.DialogInterface;

public final class PositiveBooleanListener implements DialogInterface.OnClickListener {

    public final l.l.b.l_2 completion;

    public PositiveBooleanListener(l.l.b.l_2 dialogCallback) {
        this.completion = dialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        final l.l.b.l_2 $completion = this.completion;

        // Dismisses before reporting, so the callback runs with the dialog already closing; any
        // button bound here reports TRUE.
        dialogInterface.dismiss();
        $completion.e(Boolean.TRUE);
    }
}
