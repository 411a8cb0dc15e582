/*
 * Runnable for the third step of the layout toggle: it animates the crops, schedules
 * HideFreezeTask 800 ms later and sets the overlay icon to match the current showSpacers value.
 */
package app.collage;

import android.os.Handler;
import android.widget.ImageView;

public final class ToggleIconTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.animateCrops(fragment.collageView, true);
        // hide the freeze elements
        new Handler().postDelayed(new HideFreezeTask(fragment), 800);
        // toggle the icon
        ImageView basePrintIcon = fragment.overlayImage;
        if(basePrintIcon != null) {
            // The resource is chosen from showSpacers as it stands after ToggleLayoutTask has
            // flipped it.
            basePrintIcon.setImageResource(CollageFragment.showSpacers ? 2131231126 : 2131231125);
        }
    }

    public ToggleIconTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
