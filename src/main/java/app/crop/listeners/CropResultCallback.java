/*
 * Handles the outcome of a uCrop bitmap crop. On success it reloads the cropped file with its EXIF
 * orientation corrected and draws it onto a new bitmap whose height follows from its width,
 * shifted down by a computed amount. It then writes that bitmap as a PNG into the context's temp
 * directory and hands the file path to the CropCallback. On failure it passes a message string to
 * the same callback, and the view is used only to obtain a Context.
 */
package app.crop.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import app.font.image.ExifRotator;
import app.font.image.ImageFilesKt;

import jp.co.elsadex.zenvavel.wideIntegration.components.UCropImageView;

import kotlin.jvm.internal.Intrinsics;

public final class CropResultCallback implements BitmapCropCallback {

    public final float ratio;

    public final UCropImageView view;

    public final int divisor;

    public final UCropImageView.CropCallback callback;

    public CropResultCallback(UCropImageView view, float ratio, int divisor, UCropImageView.CropCallback callback) {
        this.view = view;
        this.ratio = ratio;
        this.divisor = divisor;
        this.callback = callback;
    }

    @Override
    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        Intrinsics.checkNotNullParameter(resultUri, "resultUri");
        ExifRotator rotator = ExifRotator.instance;
        String path = resultUri.getPath();
        Intrinsics.checkNotNull(path);
        Intrinsics.checkNotNullExpressionValue(path, "resultUri.path!!");
        Bitmap image = rotator.correctOrientation(path, null);
        // The output height comes only from the width (width × 1.7777778, so a 900 px width gives
        // 1600 px); the cropped imageHeight does not size the canvas.
        Bitmap newBitmap = Bitmap.createBitmap(imageWidth, (int) ((float) imageWidth * 1.7777778f), image.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        // The vertical offset is imageHeight × ratio / divisor, computed in float, so 1200 × 0.5 /
        // 2 places the image 300 px down; a zero divisor yields an infinite or NaN offset rather
        // than an exception.
        canvas.drawBitmap(image, 0, (float) (imageHeight * ratio) / divisor, null);
        Intrinsics.checkNotNullExpressionValue(newBitmap, "newBitmap");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The file name is fixed, so each crop overwrites the previous result in the temp
        // directory.
        String resultPath = ImageFilesKt.saveBitmap(newBitmap, ImageFilesKt.getTempDir(context), "tempresult.png").getPath();
        callback.onCropped(resultPath);
    }

    @Override
    public void onCropFailure(Throwable throwable) {
        // Failures forward the throwable's localized message, or its string form when it has none.
        Intrinsics.checkNotNullParameter(throwable, "t");
        UCropImageView.CropCallback cropCallback = this.callback;
        String localizedMessage = throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : throwable.toString();
        Intrinsics.checkNotNullExpressionValue(localizedMessage, "t.localizedMessage");
        cropCallback.onCropError(localizedMessage);
    }
}
