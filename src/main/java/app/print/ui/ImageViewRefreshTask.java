/*
 * Runnable that calls attachTouchListener on the captured image view when run, after a Kotlin
 * check that throws if that reference is null.
 */
package app.print.ui;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewRefreshTask implements Runnable {
    public final CustomImageView imageView;

    public ImageViewRefreshTask(CustomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.imageView, "this$0");
        this.imageView.attachTouchListener();
    }
}
