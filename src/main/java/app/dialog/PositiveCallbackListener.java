package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class PositiveCallbackListener implements View.OnClickListener {

    public final l.l.b.a positiveButtonCallback;
    public final Dialog dialog;

    public PositiveCallbackListener(l.l.b.a function0, Dialog dialog) {
        this.positiveButtonCallback = function0;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        l.l.b.a $positiveButtonCallback = this.positiveButtonCallback;
        Dialog $this_apply = this.dialog;

        // The callback runs while the dialog is still open; cancel then also fires any cancel
        // listener.
        $positiveButtonCallback.a();
        $this_apply.cancel();
    }
}
