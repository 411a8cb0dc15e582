/*
 * Stand-in for uCrop's OverlayView (com.yalantis:ucrop is not served by the registry here): dims
 * everything outside the crop rectangle and can draw its frame and a 3 x 3 grid.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

/**
 * This view has no touch handling, so the frame can never be dragged or resized as in uCrop's
 * free-style crop mode. It also has no circular dimmed layer.
 */
public class OverlayView extends View {

    private final RectF mCropViewRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTargetAspectRatio;
    private boolean mShowCropFrame = true, mShowCropGrid = true;
    private int mDimmedColor = 0x8c000000;
    private OverlayViewChangeListener mCallback;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80ffffff);
        gridPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
        invalidate();
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (getWidth() > 0) setupCropBounds();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && mTargetAspectRatio > 0) setupCropBounds();
    }

    private void setupCropBounds() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0 || mTargetAspectRatio <= 0) return;
        float cw = w, ch = w / mTargetAspectRatio;
        if (ch > h) {
            ch = h;
            cw = h * mTargetAspectRatio;
        }
        float l = getPaddingLeft() + (w - cw) / 2f, t = getPaddingTop() + (h - ch) / 2f;
        mCropViewRect.set(l, t, l + cw, t + ch);
        if (mCallback != null) mCallback.onCropRectUpdated(mCropViewRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) return;
        canvas.save();
        Path hole = new Path();
        hole.addRect(mCropViewRect, Path.Direction.CW);
        canvas.clipOutPath(hole);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / 3f;
                float y = mCropViewRect.top + mCropViewRect.height() * i / 3f;
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, gridPaint);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, gridPaint);
            }
        }
        if (mShowCropFrame) canvas.drawRect(mCropViewRect, framePaint);
    }
}
