/*
 * Copies a checkbox's checked state into a shared BooleanRef, so any code holding the same
 * reference sees the latest value without querying the view; VideoGuidanceClickListener takes such
 * a reference.
 */
package app.history.print;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Ref.BooleanRef;

public final class GuidanceCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    public final BooleanRef isCheckBoxChecked;

    public GuidanceCheckBoxListener(BooleanRef isCheckBoxChecked) {
        this.isCheckBoxChecked = isCheckBoxChecked;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BooleanRef isCheckBoxChecked = this.isCheckBoxChecked;
        isCheckBoxChecked.element = isChecked;
    }
}
