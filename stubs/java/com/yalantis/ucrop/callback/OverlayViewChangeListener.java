/*
 * Stand-in for uCrop's OverlayViewChangeListener (com.yalantis:ucrop is not served here).
 */
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
