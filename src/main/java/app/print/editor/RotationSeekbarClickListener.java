/*
 * Advances the correction menu's rotation dial to the next quarter mark on each tap, reading the
 * current progress from the layout and passing the target to applyRotation.
 */
package app.print.editor;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.CircularSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class RotationSeekbarClickListener implements View.OnClickListener {
    public final EditCorrectionMenu controller;

    public RotationSeekbarClickListener(EditCorrectionMenu editCorrectionMenu) {
        this.controller = editCorrectionMenu;
    }

    @Override
    public final void onClick(View view) {
        EditCorrectionMenu editCorrectionMenu = this.controller;
        Intrinsics.checkNotNullParameter(editCorrectionMenu, "this$0");
        int progress = ((CircularSeekBar) editCorrectionMenu.getRootLayout().findViewById(R.id.rotationSeekbar)).getProgress();
        // Progress below 25 or at 100 and above goes to 25; for example 30 becomes 50 and 75
        // becomes 100.
        if (25 <= progress && progress < 50) {
            editCorrectionMenu.applyRotation(50);
        } else if (50 <= progress && progress < 75) {
            editCorrectionMenu.applyRotation(75);
        } else if (75 <= progress && progress < 100) {
            editCorrectionMenu.applyRotation(100);
        } else {
            editCorrectionMenu.applyRotation(25);
        }
    }
}
