package app.print.editor;

import android.view.View;

public final class BrightContrastClickListener2 implements View.OnClickListener {
    public final CorrectionPanel panel;

    public BrightContrastClickListener2(CorrectionPanel panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CorrectionPanel panel = this.panel;
        // Set before refreshControls() and selectMode(), so both see the brightness/contrast mode.
        panel.correctionMode = EditFragment.EditMode.BRIGHT_CONTRAST_MODE;
        panel.refreshControls();
        panel.selectMode(EditFragment.EditMode.EDIT_CORRECTION_MODE);
    }
}
