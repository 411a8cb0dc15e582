/*
 * Runnable that records the image view's baseScale once: while it is still null, it stores the
 * current scale of the crop view's image, or 1.0 when the crop view or its image view is absent.
 */
package app.print.ui;

import com.elsadex.instaxwide.components.CustomImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import kotlin.jvm.internal.Intrinsics;

public final class InitScaleTask implements Runnable {
    public final CustomImageView imageView;

    public InitScaleTask(CustomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        Float valueOf;
        CustomImageView customImageView = this.imageView;
        Intrinsics.checkNotNullParameter(customImageView, "this$0");
        // Once baseScale is set, later runs of this task leave it alone, so posting the task more
        // than once keeps the first value.
        if (customImageView.baseScale == null) {
            UCropView uCropView = customImageView.getCropView();
            TransformImageView cropImageView;
            if (uCropView != null && (cropImageView = uCropView.getCropImageView()) != null) {
                valueOf = Float.valueOf(cropImageView.getCurrentScale());
            } else {
                valueOf = Float.valueOf(1.0F);
            }
            customImageView.baseScale = valueOf;
        }
    }
}
