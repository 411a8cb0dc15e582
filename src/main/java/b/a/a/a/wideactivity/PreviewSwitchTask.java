/*
 * Switches the activity between its live camera preview and its still-image preview according to
 * state. State 2 shows the still image and state 1 returns to the camera; any other value does
 * nothing. In capture mode 1 it also swaps the visible crop view, pauses or resumes camera frame
 * processing, and attaches or detaches the activity as the still crop view's callback. The still
 * path loads the edited cropped image, caps its longer side at 2000 px and stores it in the
 * activity before displaying it.
 */
package b.a.a.a.wideactivity;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsadex.weldevikLinkWide.R;


import jp.co.elsadex.zenvavel.fragments.CameraPreviewFragment;
import jp.co.elsadex.zenvavel.still.views.StillImageView;
import jp.co.elsadex.zenvavel.views.CropView;
import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

public final class PreviewSwitchTask implements Runnable {
    public final WideZenvavelActivity activity;
    public final int state;

    @Override
    public final void run() {
        // Subtracting 1 maps state 1 to case 0 (camera) and state 2 to case 1 (still); any other
        // state matches no case and the run does nothing.
        switch (this.state - 1) {
            case 1:
                if (this.activity.getCaptureMode() == 1) {
                    // View visibility 8 is GONE and 0 is VISIBLE: the live crop overlay is hidden
                    // here and the still one shown below.
                    CropView cropView = (CropView) this.activity.findViewById(R.id.cropView);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cropView, "cropView");
                    cropView.setVisibility(8);
                    CameraPreviewFragment cameraPreviewFragment = this.activity.cameraPreviewFragment;
                    if (cameraPreviewFragment == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cameraPreviewFragment");
                        throw null;
                    }
                    // Frames stop being processed while the still image is on screen; an
                    // uninitialized fragment throws instead.
                    cameraPreviewFragment.setProcessFrames(false);
                    CropView cropView2 = (CropView) this.activity.findViewById(R.id.cropViewStill);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cropView2, "cropViewStill");
                    cropView2.setVisibility(0);
                    ((CropView) this.activity.findViewById(R.id.cropViewStill)).setCropViewCallback(this.activity);
                }
                ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findViewById(R.id.cameraPreviewContainer);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout, "cameraPreviewContainer");
                constraintLayout.setVisibility(8);
                ConstraintLayout constraintLayout2 = (ConstraintLayout) this.activity.findViewById(R.id.stillImagePreviewContainer);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout2, "stillImagePreviewContainer");
                constraintLayout2.setVisibility(0);
                // Called after the container swap so the button state reflects the preview now
                // visible.
                this.activity.updateCaptureButtonState();
                this.activity.updateImageEditButtons();
                WideZenvavelActivity wideZenvavelActivity = this.activity;
                Uri editedCroppedImageUri = wideZenvavelActivity.editedCroppedImageUri;
                // Throws if no edited cropped image URI has been set yet.
                if (editedCroppedImageUri == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("editedCroppedImageUri");
                    throw null;
                }
                Bitmap b2 = wideZenvavelActivity.loadBitmap(editedCroppedImageUri);
                // Limit the longer side of the preview bitmap to 2000 px
                int e = Math.max(b2.getHeight(), b2.getWidth());
                if (e > 2000) {
                    // The factor keeps the aspect ratio: 4000×3000 gives f = 0.5 and a 2000×1500
                    // result, with sizes truncated to int; images at or below 2000 px are left as
                    // loaded.
                    float f = ((float) 2000) / ((float) e);
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(b2, "bitmap");
                    b2 = Bitmap.createScaledBitmap(b2, (int) (((float) b2.getWidth()) * f), (int) (((float) b2.getHeight()) * f), true);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(b2, "Bitmap.createScaledBitma\u2026       true\n            )");
                }
                // The activity keeps the possibly scaled bitmap, and the preview reads it back
                // from that field.
                wideZenvavelActivity.stillImageBitmap = b2;
                StillImageView stillImagePreview = (StillImageView) wideZenvavelActivity.findViewById(R.id.stillImagePreview);
                Bitmap stillImageBitmap = wideZenvavelActivity.stillImageBitmap;
                if (stillImageBitmap == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stillImageBitmap");
                    throw null;
                }
                stillImagePreview.setImageBitmap(stillImageBitmap);
                return;
            // The reverse of case 1: camera views are shown and the still ones hidden.
            case 0:
                if (this.activity.getCaptureMode() == 1) {
                    CropView cropView = (CropView) this.activity.findViewById(R.id.cropView);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cropView, "cropView");
                    cropView.setVisibility(0);
                    CameraPreviewFragment cameraPreviewFragment = this.activity.cameraPreviewFragment;
                    if (cameraPreviewFragment == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cameraPreviewFragment");
                        throw null;
                    }
                    // Resumes frame processing for the live crop view.
                    cameraPreviewFragment.setProcessFrames(true);
                    CropView cropView2 = (CropView) this.activity.findViewById(R.id.cropViewStill);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cropView2, "cropViewStill");
                    cropView2.setVisibility(8);
                    ((CropView) this.activity.findViewById(R.id.cropViewStill)).setCropViewCallback(null);
                }
                ConstraintLayout constraintLayout3 = (ConstraintLayout) this.activity.findViewById(R.id.cameraPreviewContainer);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout3, "cameraPreviewContainer");
                constraintLayout3.setVisibility(0);
                ConstraintLayout constraintLayout4 = (ConstraintLayout) this.activity.findViewById(R.id.stillImagePreviewContainer);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout4, "stillImagePreviewContainer");
                constraintLayout4.setVisibility(8);
                this.activity.updateCaptureButtonState();
                this.activity.updateImageEditButtons();
                return;
        }
    }

    /**
     * i2 is the state value interpreted by run().
     */
    public PreviewSwitchTask(WideZenvavelActivity wideZenvavelActivity, int i2) {
        this.activity = wideZenvavelActivity;
        this.state = i2;
    }
}
