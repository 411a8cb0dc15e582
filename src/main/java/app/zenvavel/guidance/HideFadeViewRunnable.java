/*
 * Runs as the end action of the fade-out animation and passes the black fade view to the guidance
 * activity's hideWithGone, once the view has faded to full transparency.
 */
package app.zenvavel.guidance;

import android.widget.ImageView;

import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity;

public final class HideFadeViewRunnable implements Runnable {
    public final ZenvavelGuidanceActivity this$0;
    public final ImageView $animBlackFadeView;

    public HideFadeViewRunnable(ZenvavelGuidanceActivity activity, ImageView imageView) {
        this.this$0 = activity;
        this.$animBlackFadeView = imageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.this$0.hideWithGone(this.$animBlackFadeView);
    }
}
