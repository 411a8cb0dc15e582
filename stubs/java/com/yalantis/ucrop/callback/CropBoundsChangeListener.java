/*
 * Stand-in for uCrop's CropBoundsChangeListener (com.yalantis:ucrop is not served here).
 */
package com.yalantis.ucrop.callback;

public interface CropBoundsChangeListener {
    void onCropAspectRatioChanged(float cropRatio);
}
