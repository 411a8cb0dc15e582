package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class CallbackDismissListener implements View.OnClickListener {

    public final l.l.b.a callback;
    public final Dialog dialog;

    public CallbackDismissListener(l.l.b.a function0, Dialog dialog) {
        this.callback = function0;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        l.l.b.a $btnCancelCallBack = this.callback;
        Dialog $dialog = this.dialog;

        // The callback runs before dismiss, so it still sees the open dialog; dismiss skips cancel
        // listeners.
        $btnCancelCallBack.a();
        $dialog.dismiss();
    }
}
