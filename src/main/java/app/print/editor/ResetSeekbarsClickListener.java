/*
 * Reset button of the correction menu. Depending on the modes it returns either the rotation and
 * scale dials or the brightness, contrast and saturation dials to their neutral values, and
 * reports the new values through the menu's callback.
 */
package app.print.editor;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.CircularSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class ResetSeekbarsClickListener implements View.OnClickListener {
    public final EditCorrectionMenu controller;

    public ResetSeekbarsClickListener(EditCorrectionMenu editCorrectionMenu) {
        this.controller = editCorrectionMenu;
    }

    @Override
    public final void onClick(View view) {
        EditCorrectionMenu editCorrectionMenu = this.controller;
        Intrinsics.checkNotNullParameter(editCorrectionMenu, "this$0");
        BottomMenuFragment.EditMode editMode = editCorrectionMenu.getPendingMode();
        BottomMenuFragment.EditMode editMode2 = BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE;
        // Rotation and scale are reset when the pending mode is scale/rotate, or when it is the
        // correction mode while scale/rotate is the current mode; any other combination resets the
        // color dials.
        if (editMode == editMode2 || (editMode == BottomMenuFragment.EditMode.EDIT_CORRECTION_MODE && editCorrectionMenu.getMode() == editMode2)) {
            ((CircularSeekBar) editCorrectionMenu.getRootLayout().findViewById(R.id.rotationSeekbar)).setProgress(50);
            ((CircularSeekBar) editCorrectionMenu.getRootLayout().findViewById(R.id.scaleSeekbar)).setProgress(0);
            editCorrectionMenu.getCallback().onRotationChanged(50);
            // The scale change is reported twice, first with false and then with true.
            editCorrectionMenu.getCallback().onScaleChanged(0, false);
            editCorrectionMenu.getCallback().onScaleChanged(0, true);
            return;
        }
        ((CircularSeekBar) editCorrectionMenu.getRootLayout().findViewById(R.id.brightnessSeekbar)).setProgress(50);
        ((CircularSeekBar) editCorrectionMenu.getRootLayout().findViewById(R.id.contrastSeekbar)).setProgress(50);
        ((CircularSeekBar) editCorrectionMenu.getRootLayout().findViewById(R.id.saturationSeekbar)).setProgress(50);
        // The color matrix is built only after all three dials are back at 50.
        editCorrectionMenu.getCallback().onCorrectionChanged(editCorrectionMenu.buildColorMatrix(), 50, 50, 50);
    }
}
