/*
 * Click handler that dismisses the dialog it holds, ignoring which view was tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissTapListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissTapListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        // A null dialog throws here at tap time.
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }
}
