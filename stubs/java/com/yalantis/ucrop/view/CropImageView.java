/*
 * Stand-in for uCrop's CropImageView (com.yalantis:ucrop is not served by the registry here): keeps
 * the image covering a crop rectangle of a target aspect ratio, zooms within its scale limits and
 * writes the cropped part to the output Uri. Only the members the app calls.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.CropBoundsChangeListener;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends TransformImageView {

    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;
    public static final float DEFAULT_MAX_SCALE_MULTIPLIER = 10f;

    private final RectF mCropRect = new RectF();
    private float mTargetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private float mMaxScaleMultiplier = DEFAULT_MAX_SCALE_MULTIPLIER;
    private float mMinScale = 1f, mMaxScale = 10f;
    private long mImageToWrapCropBoundsAnimDuration = 500;
    private int mMaxResultImageSizeX = 0, mMaxResultImageSizeY = 0;
    private CropBoundsChangeListener mCropBoundsChangeListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RectF getCropRect() {
        return mCropRect;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setCropRect(RectF cropRect) {
        mTargetAspectRatio = cropRect.width() / cropRect.height();
        mCropRect.set(cropRect.left - getPaddingLeft(), cropRect.top - getPaddingTop(),
                cropRect.right - getPaddingLeft(), cropRect.bottom - getPaddingTop());
        calculateImageScaleBounds();
        setImageToWrapCropBounds();
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        android.graphics.drawable.Drawable d = getDrawable();
        if (targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO && d != null) {
            mTargetAspectRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
        } else {
            mTargetAspectRatio = targetAspectRatio;
        }
        if (mCropBoundsChangeListener != null) mCropBoundsChangeListener.onCropAspectRatioChanged(mTargetAspectRatio);
        if (getWidth() > 0) {
            computeCropRect();
            calculateImageScaleBounds();
            setImageToWrapCropBounds();
        }
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        if (duration > 0) mImageToWrapCropBoundsAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    /** Changes are applied at once here, so there is never an animation to cancel. */
    public void cancelAllAnimations() {
    }

    public void zoomOutImage(float deltaScale) {
        zoomOutImage(deltaScale, mCropRect.centerX(), mCropRect.centerY());
    }

    public void zoomOutImage(float scale, float centerX, float centerY) {
        if (scale >= getMinScale()) postScale(scale / getCurrentScale(), centerX, centerY);
    }

    public void zoomInImage(float deltaScale) {
        zoomInImage(deltaScale, mCropRect.centerX(), mCropRect.centerY());
    }

    public void zoomInImage(float scale, float centerX, float centerY) {
        if (scale <= getMaxScale()) postScale(scale / getCurrentScale(), centerX, centerY);
    }

    @Override
    public void postScale(float deltaScale, float px, float py) {
        float target = getCurrentScale() * deltaScale;
        if (deltaScale > 1 && target <= getMaxScale() || deltaScale < 1 && target >= getMinScale()) {
            super.postScale(deltaScale, px, py);
        }
    }

    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
    }

    @Override
    protected void onImageLaidOut() {
        android.graphics.drawable.Drawable d = getDrawable();
        if (d == null) return;
        if (mTargetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO) {
            mTargetAspectRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
        }
        computeCropRect();
        calculateImageScaleBounds();
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        mCurrentImageMatrix.reset();
        mCurrentImageMatrix.postScale(mMinScale, mMinScale);
        mCurrentImageMatrix.postTranslate(mCropRect.centerX() - w * mMinScale / 2f, mCropRect.centerY() - h * mMinScale / 2f);
        setImageMatrix(mCurrentImageMatrix);
        mBitmapLaidOut = true;
        if (mCropBoundsChangeListener != null) mCropBoundsChangeListener.onCropAspectRatioChanged(mTargetAspectRatio);
        if (mTransformImageListener != null) {
            mTransformImageListener.onScale(getCurrentScale());
            mTransformImageListener.onRotate(getCurrentAngle());
            mTransformImageListener.onLoadComplete();
        }
    }

    private void computeCropRect() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0 || mTargetAspectRatio <= 0) return;
        float cw = w, ch = w / mTargetAspectRatio;
        if (ch > h) {
            ch = h;
            cw = h * mTargetAspectRatio;
        }
        float left = getPaddingLeft() + (w - cw) / 2f, top = getPaddingTop() + (h - ch) / 2f;
        mCropRect.set(left, top, left + cw, top + ch);
    }

    private void calculateImageScaleBounds() {
        android.graphics.drawable.Drawable d = getDrawable();
        if (d == null || mCropRect.isEmpty()) return;
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        mMinScale = Math.max(mCropRect.width() / w, mCropRect.height() / h);
        mMaxScale = mMinScale * mMaxScaleMultiplier;
    }

    /** True when the image (its rotated outline's bounds) covers the whole crop rectangle. */
    public boolean isImageWrapCropBounds() {
        // This tests only the axis-aligned box around the turned image. uCrop instead unrotates
        // the corners before testing, so here a turned image can pass while still leaving gaps at
        // the crop rectangle's corners.
        RectF bounds = imageBounds();
        return bounds.contains(mCropRect);
    }

    public void setImageToWrapCropBounds() {
        setImageToWrapCropBounds(true);
    }

    /** Scales the image up to cover the crop rectangle and moves it until no gap is left. */
    public void setImageToWrapCropBounds(boolean animate) {
        // In uCrop, passing true animates this correction over the duration set by
        // setImageToWrapCropBoundsAnimDuration; this stub ignores the argument and never reads
        // that duration, so the scale and move always happen at once.
        if (!mBitmapLaidOut || mCropRect.isEmpty() || isImageWrapCropBounds()) return;
        if (getCurrentScale() < mMinScale) {
            super.postScale(mMinScale / getCurrentScale(), mCropRect.centerX(), mCropRect.centerY());
        }
        RectF b = imageBounds();
        if (b.width() < mCropRect.width() || b.height() < mCropRect.height()) {
            float s = Math.max(mCropRect.width() / b.width(), mCropRect.height() / b.height());
            super.postScale(s, b.centerX(), b.centerY());
            b = imageBounds();
        }
        float dx = 0, dy = 0;
        if (b.left > mCropRect.left) dx = mCropRect.left - b.left;
        else if (b.right < mCropRect.right) dx = mCropRect.right - b.right;
        if (b.top > mCropRect.top) dy = mCropRect.top - b.top;
        else if (b.bottom < mCropRect.bottom) dy = mCropRect.bottom - b.bottom;
        postTranslate(dx, dy);
    }

    private RectF imageBounds() {
        float[] c = getImageCorners();
        RectF r = new RectF(c[0], c[1], c[0], c[1]);
        for (int i = 2; i < 8; i += 2) r.union(c[i], c[i + 1]);
        return r;
    }

    /** Draws the part of the image under the crop rectangle into a bitmap and saves it to the output Uri. */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback cropCallback) {
        // The crop is drawn and written on the calling thread, and the callback runs before this
        // method returns. uCrop does this work in a background task and reports to the callback
        // later.
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        Bitmap source = getViewBitmap();
        Uri output = getImageOutputUri();
        if (source == null || output == null || mCropRect.isEmpty()) {
            if (cropCallback != null) cropCallback.onCropFailure(new IllegalStateException("Nothing to crop"));
            return;
        }
        float scale = getCurrentScale();
        int outW = Math.round(mCropRect.width() / scale), outH = Math.round(mCropRect.height() / scale);
        if (mMaxResultImageSizeX > 0 && mMaxResultImageSizeY > 0 && (outW > mMaxResultImageSizeX || outH > mMaxResultImageSizeY)) {
            float r = Math.min((float) mMaxResultImageSizeX / outW, (float) mMaxResultImageSizeY / outH);
            outW = Math.round(outW * r);
            outH = Math.round(outH * r);
        }
        try {
            Bitmap result = Bitmap.createBitmap(Math.max(1, outW), Math.max(1, outH), Bitmap.Config.ARGB_8888);
            Matrix m = new Matrix(mCurrentImageMatrix);
            m.postTranslate(-mCropRect.left, -mCropRect.top);
            m.postScale(outW / mCropRect.width(), outH / mCropRect.height());
            new Canvas(result).drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath())
                    : getContext().getContentResolver().openOutputStream(output)) {
                result.compress(compressFormat, compressQuality, out);
            }
            float[] c = getImageCorners();
            int offsetX = Math.round((mCropRect.left - Math.min(c[0], c[6])) / scale);
            int offsetY = Math.round((mCropRect.top - Math.min(c[1], c[3])) / scale);
            if (cropCallback != null) cropCallback.onBitmapCropped(output, offsetX, offsetY, outW, outH);
        } catch (Exception e) {
            if (cropCallback != null) cropCallback.onCropFailure(e);
        }
    }
}
