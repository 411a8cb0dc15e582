/*
 * Runnable that settles a crop view after an aspect-ratio change. It sets a 500 ms wrap animation
 * duration, cancels any running animations, restores the image matrix saved in the fragment's
 * ImageDetails for the view, and rewraps the crop bounds. CropAdjustTask posts it 200 ms after
 * changing the ratio.
 */
package app.collage;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

public final class RestoreCropTask implements Runnable {
    public final UCropView cropView;
    public final CollageFragment fragment;
    public final View view;

    @Override
    public final void run() {
        UCropView cropView = this.cropView;
        CollageFragment fragment = this.fragment;
        View view = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A looper is prepared only when the thread lacks one, since preparing a thread twice
        // throws.
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }
        CropImageView cropImage;
        if(cropView != null) {
            cropImage = cropView.getCropImageView();
            if(cropImage != null) {
                cropImage.setImageToWrapCropBoundsAnimDuration(500);
            }
        }
        if(cropView != null) {
            cropImage = cropView.getCropImageView();
            if(cropImage != null) {
                // Any animation still running is stopped first, so the saved matrix below is set
                // on a view that is not animating.
                cropImage.cancelAllAnimations();
            }
        }
        ImageDetails imageDetails = fragment.imageStates.get(view);
        if(imageDetails != null) {
            Matrix newMatrix = new Matrix();
            // setValues reads nine floats from the saved array; an array shorter than nine makes
            // Matrix.setValues throw.
            newMatrix.setValues(imageDetails.getImageMatrixFloatArray());
            TransformImageView transformImageView = cropView == null ? null : cropView.getCropImageView();
            if(transformImageView != null) {
                transformImageView.setImageMatrix(newMatrix);
            }
        }
        ((CustomImageView) view).wrapCropBounds(true);
    }

    public RestoreCropTask(UCropView cropView, CollageFragment fragment, View view) {
        this.cropView = cropView;
        this.fragment = fragment;
        this.view = view;
    }
}
