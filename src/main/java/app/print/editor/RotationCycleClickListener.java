/*
 * Steps an icon's rotation to the next quarter mark on each tap, reading the rotation seekbar and
 * passing the target to SeekBarPanel.applyRotation.
 */
package app.print.editor;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.CircularSeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class RotationCycleClickListener implements View.OnClickListener {
    public final SeekBarPanel owner;

    public RotationCycleClickListener(SeekBarPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SeekBarPanel thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        int progress = ((CircularSeekBar) thisRef.rootLayout.findViewById(R.id.rotationSeekbar)).getProgress();
        boolean inFirstQuarter = false;
        // Progress in [25, 50) moves to 50; e.g. 30 becomes 50.
        if (25 <= progress && progress < 50) {
            inFirstQuarter = true;
        }
        if (inFirstQuarter) {
            SeekBarPanel.applyRotation(thisRef, 50);
            return;
        }
        boolean inSecondQuarter = false;
        // Progress in [50, 75) moves to 75; e.g. 60 becomes 75.
        if (50 <= progress && progress < 75) {
            inSecondQuarter = true;
        }
        if (inSecondQuarter) {
            SeekBarPanel.applyRotation(thisRef, 75);
            return;
        }
        boolean inThirdQuarter = false;
        if (75 <= progress && progress < 100) {
            inThirdQuarter = true;
        }
        // Progress in [75, 100) moves to 100; anything else, below 25 or at 100 and above, wraps
        // to 25, so both 100 and 10 become 25.
        SeekBarPanel.applyRotation(thisRef, inThirdQuarter ? 100 : 25);
    }
}
