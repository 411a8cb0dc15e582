package app.dialog;

import android.content.DialogInterface;

public final class NullableCallbackClickListener implements DialogInterface.OnClickListener {

    public final l.l.b.a callback;

    public NullableCallbackClickListener(l.l.b.a function0) {
        this.callback = function0;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        l.l.b.a $callback = this.callback;

        dlg.dismiss();
        // The callback is optional; with null the click only dismisses.
        if ($callback != null) {
            $callback.a();
        }
    }
}
