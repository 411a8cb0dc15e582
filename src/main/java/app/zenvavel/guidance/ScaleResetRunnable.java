/*
 * Animates an image view back to its normal scale of 1.0 on both axes over 250 ms, starting at
 * once rather than after any earlier start delay.
 */
package app.zenvavel.guidance;

import android.widget.ImageView;

public final class ScaleResetRunnable implements Runnable {
    public final ImageView $view;

    public ScaleResetRunnable(ImageView imageView) {
        this.$view = imageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.$view.animate().setStartDelay(0L).scaleX(1.0F).scaleY(1.0F).setDuration(250L);
    }
}
