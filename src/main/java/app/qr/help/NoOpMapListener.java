package app.qr.help;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Shared instance that leaves marker taps to the map's default handling.
 */
public final class NoOpMapListener implements GoogleMap.OnMarkerClickListener {
    public static final NoOpMapListener INSTANCE = new NoOpMapListener();

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
