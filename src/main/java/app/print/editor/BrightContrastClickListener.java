/*
 * Switches a BottomMenuFragment into BRIGHT_CONTRAST_MODE when it is tapped and the fragment
 * currently allows clicks; taps while clicks are not allowed change nothing.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class BrightContrastClickListener implements View.OnClickListener {
    public final BottomMenuFragment owner;

    public BrightContrastClickListener(BottomMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        BottomMenuFragment thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        if (thisRef.isClickAllowed()) {
            thisRef.setEditMode(BottomMenuFragment.EditMode.BRIGHT_CONTRAST_MODE);
        }
    }
}
