/*
 * Steps the text panel's rotation dial to the next quarter mark on each tap, after first
 * signalling that the text was modified.
 */
package app.print.editor;

import android.view.View;

import com.elsadex.instaxwide.components.CircularSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class RotationCycleClickListener2 implements View.OnClickListener {
    public final TextEditPanel.SeekbarControls controller;

    public RotationCycleClickListener2(TextEditPanel.SeekbarControls seekbarControls) {
        this.controller = seekbarControls;
    }

    @Override
    public final void onClick(View view) {
        TextEditPanel.SeekbarControls seekbarControls = this.controller;
        Intrinsics.checkNotNullParameter(seekbarControls, "this$0");
        // onModified fires before the seekbar is checked, so it still fires when the seekbar is
        // unset and the exception below follows.
        seekbarControls.onModified.invoke();
        CircularSeekBar circularSeekBar = seekbarControls.rotationSeekbar;
        if (circularSeekBar != null) {
            int progress = circularSeekBar.getProgress();
            // Progress 25-49 goes to 50, 50-74 to 75, 75-99 to 100, and anything else to 25; for
            // example 60 becomes 75 and 100 wraps to 25.
            if (25 <= progress && progress < 50) {
                seekbarControls.setRotationProgress(seekbarControls, 50);
            } else if (50 <= progress && progress < 75) {
                seekbarControls.setRotationProgress(seekbarControls, 75);
            } else if (75 <= progress && progress < 100) {
                seekbarControls.setRotationProgress(seekbarControls, 100);
            } else {
                seekbarControls.setRotationProgress(seekbarControls, 25);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("rotationSeekbar");
            throw null;
        }
    }
}
