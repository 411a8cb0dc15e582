/*
 * Runnable that applies an aspect ratio to a CustomImageView, with or without a short crop
 * animation. When animate is true it sets the crop image's wrap-to-bounds animation to 100 ms,
 * applies the ratio, then posts a RestoreCropTask on the main looper 200 ms later to restore the
 * saved matrix and rewrap the bounds. Otherwise it only applies the ratio.
 */
package app.collage;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.UCropView;

public final class CropAdjustTask implements Runnable {
    public final boolean animate;
    public final View targetView;
    public final int offsetX;
    public final int offsetY;
    public final CollageFragment fragment;

    @Override
    public final void run() {
        boolean animate = this.animate;
        View targetView = this.targetView;
        int offsetX = this.offsetX;
        int offsetY = this.offsetY;
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A looper is prepared only when the running thread has none, because Looper.prepare
        // throws if called twice on one thread.
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }
        if(animate) {
            CustomImageView view = (CustomImageView) targetView;
            UCropView cropView = view.getCropView();
            if(cropView != null) {
                CropImageView cropImageView = cropView.getCropImageView();
                if(cropImageView != null) {
                    cropImageView.setImageToWrapCropBoundsAnimDuration(100);
                }
            }
            // The ratio is applied even when cropView is null; only the animation setting depends
            // on the crop view.
            view.setAspectRatio(offsetX, offsetY);
            // The 200 ms delay is longer than the 100 ms animation duration set above. A null
            // cropView is passed on as is, and RestoreCropTask checks it.
            new Handler(Looper.getMainLooper()).postDelayed(new RestoreCropTask(cropView, fragment, targetView),
                    200);
        } else {
            ((CustomImageView)targetView).setAspectRatio(offsetX,offsetY);
        }
    }

    public CropAdjustTask(boolean animate, View targetView, int offsetX, int offsetY, CollageFragment fragment) {
        this.animate = animate;
        this.targetView = targetView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fragment = fragment;
    }
}
