package app.print.ui;

import com.elsadex.instaxwide.components.CustomImageView;

import l.l.c.g_2;

/**
 * Runnable that only calls attachTouchListener on the image view, so the call can be deferred.
 */
public final class ImageViewRefreshTask implements Runnable {
    public final CustomImageView imageView;

    public ImageViewRefreshTask(CustomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        g_2.f(this.imageView, "this$0");
        this.imageView.attachTouchListener();
    }
}
