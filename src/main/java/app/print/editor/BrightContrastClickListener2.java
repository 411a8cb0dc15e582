/*
 * Switches the correction panel to brightness/contrast mode, refreshes the switch tints, then
 * applies the edit-correction mode.
 */
package app.print.editor;

import android.view.View;

public final class BrightContrastClickListener2 implements View.OnClickListener {
    public final EditCorrectionMenu panel;

    public BrightContrastClickListener2(EditCorrectionMenu panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditCorrectionMenu panel = this.panel;
        // Set before refreshSwitchTints() and applyMode(), so both see the brightness/contrast mode.
        panel.setMode(BottomMenuFragment.EditMode.BRIGHT_CONTRAST_MODE);
        panel.refreshSwitchTints();
        // applyMode is given the broader edit-correction mode, while the panel's own mode stays
        // brightness/contrast as set above.
        panel.applyMode(BottomMenuFragment.EditMode.EDIT_CORRECTION_MODE);
    }
}
