/*
 * Stand-in for uCrop's GestureCropImageView (com.yalantis:ucrop is not served by the registry
 * here): one finger moves the image, two fingers pinch-scale and turn it; on release the image is
 * brought back to cover the crop rectangle.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GestureCropImageView extends CropImageView {

    private boolean mIsScaleEnabled = true, mIsRotateEnabled = true;
    private float lastX, lastY, lastSpan, lastAngle;
    private boolean twoFingers;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mIsScaleEnabled = scaleEnabled;
    }

    public boolean isScaleEnabled() {
        return mIsScaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mIsRotateEnabled = rotateEnabled;
    }

    public boolean isRotateEnabled() {
        return mIsRotateEnabled;
    }

    /**
     * Double taps are not handled here. In uCrop's view, a double tap zooms the image in toward
     * the tapped point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAllAnimations();
                lastX = event.getX();
                lastY = event.getY();
                twoFingers = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twoFingers = true;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                    lastX = midX(event);
                    lastY = midY(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = twoFingers && event.getPointerCount() >= 2 ? midX(event) : event.getX();
                float y = twoFingers && event.getPointerCount() >= 2 ? midY(event) : event.getY();
                postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                if (twoFingers && event.getPointerCount() >= 2) {
                    float s = span(event), a = angle(event);
                    if (mIsScaleEnabled && lastSpan > 0) postScale(s / lastSpan, x, y);
                    if (mIsRotateEnabled) postRotate(a - lastAngle, x, y);
                    lastSpan = s;
                    lastAngle = a;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                twoFingers = false;
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds();
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    private static float midX(MotionEvent e) {
        return (e.getX(0) + e.getX(1)) / 2f;
    }

    private static float midY(MotionEvent e) {
        return (e.getY(0) + e.getY(1)) / 2f;
    }
}
