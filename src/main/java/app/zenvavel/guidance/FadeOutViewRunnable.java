/*
 * Fades an image view out to full transparency over 250 ms with no delay, then lets
 * HideFadeViewRunnable hide it through the activity once the animation ends.
 */
package app.zenvavel.guidance;

import android.widget.ImageView;

import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity;

public final class FadeOutViewRunnable implements Runnable {
    public final ImageView $view;
    public final ZenvavelGuidanceActivity this$0;

    public FadeOutViewRunnable(ImageView imageView, ZenvavelGuidanceActivity activity) {
        this.$view = imageView;
        this.this$0 = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ImageView fadeView = this.$view;
        ZenvavelGuidanceActivity activity = this.this$0;
        // The delay is reset to 0 because animate() returns the view's same animator, which would
        // otherwise keep the 1000 ms start delay set by ShowFadeViewRunnable.
        fadeView.animate().setStartDelay(0L).alpha(0.0F).setDuration(250L).withEndAction(new HideFadeViewRunnable(activity, fadeView));
    }
}
