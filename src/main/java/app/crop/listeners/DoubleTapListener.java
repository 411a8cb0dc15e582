/*
 * On a double tap, copies tempMatrix into the view's matrix and applies it to the crop view's
 * image, resetting any pan or zoom; the default gesture handling then follows.
 */
package app.crop.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.elsadex.zenvavel.wideIntegration.components.CustomCropView;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    public final CustomCropView view;

    public DoubleTapListener(CustomCropView activity) {
        this.view = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // set() copies the values into the existing matrix object instead of replacing the
        // reference.
        view.matrix.set(view.tempMatrix);
        CustomCropView.getCropView(view).setImageMatrix(view.matrix);
        return super.onDoubleTap(e);
    }
}
