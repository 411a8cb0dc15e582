/*
 * Switches the correction menu to its scale and rotation view: the mode is stored first, then the
 * switch tints are refreshed and applyMode runs with the correction mode, both with the new mode
 * already in place.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleRotateModeClickListener implements View.OnClickListener {
    public final EditCorrectionMenu controller;

    public ScaleRotateModeClickListener(EditCorrectionMenu editCorrectionMenu) {
        this.controller = editCorrectionMenu;
    }

    @Override
    public final void onClick(View view) {
        EditCorrectionMenu editCorrectionMenu = this.controller;
        Intrinsics.checkNotNullParameter(editCorrectionMenu, "this$0");
        editCorrectionMenu.setMode(BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE);
        editCorrectionMenu.refreshSwitchTints();
        editCorrectionMenu.applyMode(BottomMenuFragment.EditMode.EDIT_CORRECTION_MODE);
    }
}
