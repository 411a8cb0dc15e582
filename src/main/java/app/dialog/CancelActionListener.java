/*
 * Click listener that hands the dialog it was built with to a one-argument callback; it makes no
 * dismiss or cancel call itself, leaving any closing to the callback.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class CancelActionListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function1 cancelAction;
    public final Dialog dialog;

    public CancelActionListener(kotlin.jvm.functions.Function1 actionVar, Dialog dialog) {
        this.cancelAction = actionVar;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        kotlin.jvm.functions.Function1 actionFun = this.cancelAction;
        Dialog this_apply = this.dialog;

        actionFun.invoke(this_apply);
    }
}
