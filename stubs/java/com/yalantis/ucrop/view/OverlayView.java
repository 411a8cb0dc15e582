/*
 * Stand-in for uCrop (com.yalantis:ucrop is not served by the registry here): draws the crop frame
 * and grid when asked. Only the members the app calls.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    private float targetAspectRatio;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private final Paint framePaint = new Paint();

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetAspectRatio <= 0 || framePaint.getStrokeWidth() <= 0) return;
        float w = getWidth(), h = getHeight(), cw = w, ch = w / targetAspectRatio;
        if (ch > h) {
            ch = h;
            cw = h * targetAspectRatio;
        }
        float l = (w - cw) / 2f, t = (h - ch) / 2f;
        if (showCropFrame) canvas.drawRect(l, t, l + cw, t + ch, framePaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + cw * i / 3f, t, l + cw * i / 3f, t + ch, framePaint);
                canvas.drawLine(l, t + ch * i / 3f, l + cw, t + ch * i / 3f, framePaint);
            }
        }
    }
}
