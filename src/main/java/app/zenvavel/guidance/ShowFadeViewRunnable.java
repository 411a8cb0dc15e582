/*
 * Starts the black fade cycle of the guidance screen: the activity shows the view, it fades in,
 * and FadeOutViewRunnable then fades it out and has it hidden.
 */
package app.zenvavel.guidance;

import android.widget.ImageView;

import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity;

public final class ShowFadeViewRunnable implements Runnable {
    public final ZenvavelGuidanceActivity this$0;
    public final ImageView $animBlackFadeView;

    public ShowFadeViewRunnable(ZenvavelGuidanceActivity activity, ImageView imageView) {
        this.this$0 = activity;
        this.$animBlackFadeView = imageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ZenvavelGuidanceActivity activity = this.this$0;
        ImageView fadeView = this.$animBlackFadeView;
        activity.show(fadeView);
        // Alpha is forced to 0 after showing, so the view stays invisible during the 1000 ms delay
        // and the fade-in always starts from full transparency.
        fadeView.setAlpha(0.0F);
        // Fade in after a delay, then fade out again
        fadeView.animate().setStartDelay(1000L).alpha(1.0F).setDuration(250L).withEndAction(new FadeOutViewRunnable(fadeView, activity));
    }
}
