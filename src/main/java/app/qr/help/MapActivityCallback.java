/*
 * Map tap listener for QRGoogleMapActivity that passes the tapped latitude and longitude unchanged
 * to placeMarker; no camera change happens here.
 */
package app.qr.help;

import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Places the marker where the map is tapped.
 */
public final class MapActivityCallback implements GoogleMap.OnMapClickListener {
    public final QRGoogleMapActivity activity;

    public MapActivityCallback(QRGoogleMapActivity qRGoogleMapActivity) {
        this.activity = qRGoogleMapActivity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.placeMarker(latLng.latitude, latLng.longitude);
    }
}
