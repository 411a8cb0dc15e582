/*
 * Dismisses the clicked dialog and then runs an optional callback; a null callback is allowed and
 * simply skipped, so the listener can act as a plain close button.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NullableCallbackClickListener implements DialogInterface.OnClickListener {

    public final kotlin.jvm.functions.Function0 callback;

    public NullableCallbackClickListener(kotlin.jvm.functions.Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        kotlin.jvm.functions.Function0 $callback = this.callback;

        dlg.dismiss();
        if ($callback != null) {
            $callback.invoke();
        }
    }
}
