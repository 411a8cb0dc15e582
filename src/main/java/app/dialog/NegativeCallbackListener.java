package app.dialog;

import android.content.DialogInterface;

public final class NegativeCallbackListener implements DialogInterface.OnClickListener {

    public final l.l.b.a negativeButtonCallback;

    public NegativeCallbackListener(l.l.b.a function0) {
        this.negativeButtonCallback = function0;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        final l.l.b.a $negativeButtonCallback = this.negativeButtonCallback;

        // Unlike most listeners here, nothing is dismissed; only the callback runs.
        $negativeButtonCallback.a();
    }
}
