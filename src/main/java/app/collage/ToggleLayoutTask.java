/*
 * Runnable that flips the static showSpacers flag, recomputes the crop matrices for the new
 * spacing if the collage layout exists, and schedules ToggleIconTask 500 ms later.
 */
package app.collage;

import android.os.Handler;
import android.widget.LinearLayout;

public final class ToggleLayoutTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The flag is static, so the flip is shared by every CollageFragment instance, not just
        // this one.
        CollageFragment.showSpacers = !CollageFragment.showSpacers;
        LinearLayout collageViewContainer = fragment.collageView;
        if(collageViewContainer != null) {
            fragment.updateCropMatrices(CollageFragment.showSpacers, collageViewContainer);
        }
        new Handler().postDelayed(new ToggleIconTask(fragment), 500);
    }

    public ToggleLayoutTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
