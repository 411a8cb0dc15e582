/*
 * Runnable that calls setImageTouchBlocked(false) on the captured image view;
 * BlockableClickListener and TapGestureListener drop input while its imageTouchBlocked flag is
 * true.
 */
package app.print.ui;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class UnblockTouchTask implements Runnable {
    public final CustomImageView imageView;

    public UnblockTouchTask(CustomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(this.imageView, "this$0");
        this.imageView.setImageTouchBlocked(false);
    }
}
