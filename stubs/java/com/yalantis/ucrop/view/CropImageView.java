/*
 * Stand-in for uCrop (com.yalantis:ucrop is not served by the registry here): keeps the image
 * covering a centred crop rectangle of the target aspect ratio and saves that rectangle. Only the
 * members the app calls.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends TransformImageView {
    private float targetAspectRatio;
    private long wrapAnimDuration = 500;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        wrapAnimDuration = duration;
    }

    public void cancelAllAnimations() {
    }

    /** The crop rectangle: the largest centred one of the target ratio in the view. */
    public RectF getCropRect() {
        float w = getWidth(), h = getHeight();
        if (targetAspectRatio <= 0 || w <= 0 || h <= 0) return new RectF(0, 0, w, h);
        float cw = w, ch = w / targetAspectRatio;
        if (ch > h) {
            ch = h;
            cw = h * targetAspectRatio;
        }
        return new RectF((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
    }

    /** Scales and moves the image, about the crop centre, until it covers the crop rectangle. */
    public void setImageToWrapCropBounds(boolean animate) {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF crop = getCropRect();
        Matrix m = new Matrix(getImageMatrix());
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(image);
        if (image.width() < crop.width() || image.height() < crop.height()) {
            float scale = Math.max(crop.width() / image.width(), crop.height() / image.height());
            m.postScale(scale, scale, crop.centerX(), crop.centerY());
            image.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(image);
        }
        float dx = 0, dy = 0;
        if (image.left > crop.left) dx = crop.left - image.left;
        else if (image.right < crop.right) dx = crop.right - image.right;
        if (image.top > crop.top) dy = crop.top - image.top;
        else if (image.bottom < crop.bottom) dy = crop.bottom - image.bottom;
        m.postTranslate(dx, dy);
        setImageMatrix(m);
        if (transformImageListener != null) transformImageListener.onScale(getCurrentScale());
    }

    /** Draws what lies inside the crop rectangle, at the image's own resolution, to the output Uri. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            Drawable d = getDrawable();
            if (d == null || imageOutputUri == null) throw new IllegalStateException("No image or output");
            RectF crop = getCropRect();
            float scale = getCurrentScale();
            int outW = Math.max(1, Math.round(crop.width() / scale));
            int outH = Math.max(1, Math.round(crop.height() / scale));
            Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.scale(1f / scale, 1f / scale);
            canvas.translate(-crop.left, -crop.top);
            canvas.concat(getImageMatrix());
            d.draw(canvas);
            try (OutputStream os = new FileOutputStream(imageOutputUri.getPath())) {
                out.compress(format, quality, os);
            }
            RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(image);
            callback.onBitmapCropped(imageOutputUri, Math.round((crop.left - image.left) / scale),
                    Math.round((crop.top - image.top) / scale), outW, outH);
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }

    @Override
    protected void onImageLaidOut() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0) return;
        RectF crop = getCropRect();
        float scale = Math.max(crop.width() / d.getIntrinsicWidth(), crop.height() / d.getIntrinsicHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(crop.centerX() - d.getIntrinsicWidth() * scale / 2f, crop.centerY() - d.getIntrinsicHeight() * scale / 2f);
        setImageMatrix(m);
    }
}
