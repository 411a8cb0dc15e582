/*
 * On tap, puts an icon's rotation back to 50 on both the seekbar and the icon, and sets the scale
 * seekbar from the attached icon's progress, or 12 with no icon, writing that scale back to the
 * icon when one exists.
 */
package app.print.editor;

import android.view.View;

import app.zenvavel.icon.FgIcon;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.CircularSeekBar;

import kotlin.jvm.internal.Intrinsics;

/**
 * シークバーリセットクリック
 */
public final class ResetSeekBarClickListener implements View.OnClickListener {
    public final SeekBarPanel owner;

    public ResetSeekBarClickListener(SeekBarPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SeekBarPanel thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        // With an icon present the scale written back is the icon's own progress, so only rotation
        // actually changes; with no icon the scale seekbar becomes 12.
        final int scale = thisRef.listener == null ? 12 : thisRef.listener.getProgress();
        ((CircularSeekBar) thisRef.rootLayout.findViewById(R.id.rotationSeekbar)).setProgress(50);
        ((CircularSeekBar) thisRef.rootLayout.findViewById(R.id.scaleSeekbar)).setProgress(scale);
        thisRef.callback.onRotationChanged(50);
        // onScaleChanged is called twice, with false before the icon size is set and with true
        // after it.
        thisRef.callback.onScaleChanged(scale, false);
        if (thisRef.listener != null) {
            FgIcon fgIcon = thisRef.listener;
            fgIcon.setSizePercent(scale);
        }
        thisRef.callback.onScaleChanged(scale, true);
        if (thisRef.listener != null) {
            FgIcon fgIcon2 = thisRef.listener;
            fgIcon2.setRotationPercent(50);
        }
    }
}
