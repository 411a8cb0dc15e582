/*
 * Runnable that calls wrapCropBounds(true) on the single CustomImageView stored in its field; the
 * null check happens when it runs, not when it is built.
 */
package app.collage;

import com.elsadex.instaxwide.components.CustomImageView;

public final class ShowTargetViewTask implements Runnable {
    public final CustomImageView targetView;

    @Override
    public final void run() {
        CustomImageView targetView = this.targetView;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(targetView, "$targetView");
        targetView.wrapCropBounds(true);
    }

    public ShowTargetViewTask(CustomImageView targetView) {
        this.targetView = targetView;
    }
}
