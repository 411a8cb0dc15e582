package app.dialog;

import android.content.DialogInterface;

public final class NegativeBooleanListener implements DialogInterface.OnClickListener {

    public final l.l.b.l_2 completion;

    public NegativeBooleanListener(l.l.b.l_2 dialogCallback) {
        this.completion = dialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        final l.l.b.l_2 $completion = this.completion;

        // Dismisses first, then reports FALSE; the button index is ignored, so any button bound
        // here means no.
        dialogInterface.dismiss();
        $completion.e(Boolean.FALSE);
    }
}
