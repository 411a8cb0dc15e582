/*
 * Runnable that moves a QRGoogleMapActivity's map camera to the LatLng given at construction, at
 * zoom level 15. This lets the move be deferred until the runnable is run. If the activity's
 * googleMap is still null at that point, an uninitialized-property exception is thrown instead.
 */
package app.qr.help;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class MoveCameraRunnable implements Runnable {
    public final QRGoogleMapActivity activity;
    public final LatLng latLng;

    public MoveCameraRunnable(QRGoogleMapActivity qRGoogleMapActivity, LatLng latLng) {
        this.activity = qRGoogleMapActivity;
        this.latLng = latLng;
    }

    @Override
    public final void run() {
        QRGoogleMapActivity qRGoogleMapActivity = this.activity;
        LatLng latLng = this.latLng;
        Intrinsics.checkNotNullParameter(qRGoogleMapActivity, "this$0");
        Intrinsics.checkNotNullParameter(latLng, "$it");
        GoogleMap map = qRGoogleMapActivity.getGoogleMap();
        if (map != null) {
            // Zoom 15 matches the level LocationResultListener uses when centering on a location.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ((float) 15)));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("googleMap");
            throw null;
        }
    }
}
