/*
 * Stand-in for uCrop (com.yalantis:ucrop is not served by the registry here): an ImageView shown
 * through its image matrix, loaded from a Uri. Only the members the app calls.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

public class TransformImageView extends AppCompatImageView {
    protected final Matrix currentImageMatrix = new Matrix();
    protected TransformImageListener transformImageListener;
    protected Uri imageOutputUri;
    private final float[] values = new float[9];

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        imageOutputUri = outputUri;
        Bitmap bitmap;
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            if (transformImageListener != null) transformImageListener.onLoadFailure(e);
            return;
        }
        if (bitmap == null) {
            if (transformImageListener != null) transformImageListener.onLoadFailure(new Exception("Cannot decode " + imageUri));
            return;
        }
        setImageBitmap(bitmap);
        onImageLaidOut();
        if (transformImageListener != null) transformImageListener.onLoadComplete();
    }

    protected void onImageLaidOut() {
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        currentImageMatrix.set(matrix);
    }

    @Override
    public Matrix getImageMatrix() {
        return currentImageMatrix;
    }

    public float getCurrentScale() {
        currentImageMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        currentImageMatrix.getValues(values);
        return (float) -(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public void postRotate(float deltaAngle) {
        currentImageMatrix.postRotate(deltaAngle, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(new Matrix(currentImageMatrix));
        if (transformImageListener != null) transformImageListener.onRotate(getCurrentAngle());
    }
}
