/*
 * Draws a grey ring, a dark arc from the top clockwise for the progress, and a round thumb at the
 * end of that arc, all scaled by screen density. A touch sets the progress from its angle around
 * the view's centre. Both setProgress and touches go through setProgressInternal, which clamps the
 * value, redraws and notifies the listener. Dragging is bracketed by the start and stop tracking
 * callbacks.
 */
package com.elsadex.instaxwide.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring: progress runs clockwise from the top, from 0 to max. Dragging round
 * the ring sets the progress from the touch angle.
 */
public class CircularSeekBar extends View {

    /**
     * The only listener kind this view takes. onProgressChanged fires only when the clamped value
     * actually changes; the tracking callbacks default to doing nothing.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        default void onStartTrackingTouch(CircularSeekBar seekBar) {}

        default void onStopTrackingTouch(CircularSeekBar seekBar) {}
    }

    /**
     * Adds nothing to the base interface, so an implementation of it can be passed to
     * setOnSeekBarChangeListener.
     */
    public interface OnSeekBarChangeListener extends OnCircularSeekBarChangeListener {}

    public interface OnSeekChangeListener extends OnCircularSeekBarChangeListener {}

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;
    private int max = 100;
    private boolean touchEnabled = true;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.DKGRAY);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        setProgressInternal(value, false);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int value) {
        // A floor of 1 keeps the division in onDraw nonzero. A progress above the new max is
        // pulled down to it, and the listener is told with fromUser false.
        max = Math.max(1, value);
        if (progress > max) setProgressInternal(max, false);
        invalidate();
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) {
        listener = l;
    }

    private void setProgressInternal(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        // An unchanged value returns here, so repeated equal values cause no redraw and no
        // callback.
        if (clamped == progress) return;
        progress = clamped;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is inset by twice the stroke width, and the thumb's radius is that same inset,
        // so the thumb just reaches the view's edge. With density 2 the stroke is 8 and the pad is
        // 16.
        float pad = trackPaint.getStrokeWidth() * 2;
        arcRect.set(pad, pad, getWidth() - pad, getHeight() - pad);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // For example, progress 25 of max 100 gives a sweep of 90, an arc from the top (-90) round
        // to the right.
        float sweep = 360f * progress / max;
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        // Canvas angles start at 3 o'clock and grow clockwise because y points down. A sweep of 90
        // gives an angle of 0, which puts the thumb at the oval's right edge.
        double angle = Math.toRadians(sweep - 90);
        float cx = arcRect.centerX() + (float) (arcRect.width() / 2 * Math.cos(angle));
        float cy = arcRect.centerY() + (float) (arcRect.height() / 2 * Math.sin(angle));
        canvas.drawCircle(cx, cy, pad, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                updateFromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both take the last touch point as the final value before tracking
                // stops.
                updateFromTouch(event);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateFromTouch(MotionEvent event) {
        double dx = event.getX() - getWidth() / 2.0;
        double dy = event.getY() - getHeight() / 2.0;
        // atan2 gives -180 to 180 with 0 at the right; adding 90 makes the top 0. For example, a
        // touch left of centre gives 180 + 90 = 270, which is 75 of 100.
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (degrees < 0) degrees += 360;
        // Rounding can reach max just left of the top. For example, 359 degrees gives 99.7, which
        // rounds to 100.
        setProgressInternal((int) Math.round(degrees / 360 * max), true);
    }
}
