/*
 * Dialog button listener that only invokes a stored no-argument callback; it makes no dismiss call
 * of its own and ignores which button index was pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NegativeCallbackListener implements DialogInterface.OnClickListener {

    public final kotlin.jvm.functions.Function0 negativeButtonCallback;

    public NegativeCallbackListener(kotlin.jvm.functions.Function0 function0) {
        this.negativeButtonCallback = function0;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        final kotlin.jvm.functions.Function0 $negativeButtonCallback = this.negativeButtonCallback;

        $negativeButtonCallback.invoke();
    }
}
