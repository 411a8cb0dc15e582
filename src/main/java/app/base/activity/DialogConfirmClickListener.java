/*
 * Handles a button on a PrintFragment's dialog. Depending on its flag, it either just dismisses
 * the dialog or opens TopScreenActivity through its companion's start2, using the fragment's
 * context.
 */
package app.base.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DialogConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * True only closes the dialog; false navigates away and does not dismiss the dialog here.
     */
    public final boolean dismissOnly;
    public final PrintFragment fragment;

    public DialogConfirmClickListener(boolean dismissOnly, PrintFragment fragment) {
        this.dismissOnly = dismissOnly;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean dismissOnly = this.dismissOnly;
        Fragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (dismissOnly) {
            dialog.dismiss();
        } else {
            TopScreenActivity.Companion companion = TopScreenActivity.Companion;
            Context context = fragment.getContext();
            // Throws if the fragment is no longer attached and has no context.
            Intrinsics.checkNotNull(context);
            companion.start2(context, null);
        }
    }
}
