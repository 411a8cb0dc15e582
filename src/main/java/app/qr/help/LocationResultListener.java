package app.qr.help;

import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the finished location task for QRGoogleMapActivity. A known location centers the map and
 * places a marker, no location starts an update request, and the remaining path shows
 * defaultLatLng.
 */
public final class LocationResultListener implements i.e.a.c.p.e {
    public final QRGoogleMapActivity activity;

    public LocationResultListener(QRGoogleMapActivity qRGoogleMapActivity) {
        this.activity = qRGoogleMapActivity;
    }

    @Override
    public final void onComplete(i.e.a.c.p.j_2 task) {
        QRGoogleMapActivity qRGoogleMapActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRGoogleMapActivity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.s()) {
            Location location = (Location) task.o();
            // The result is stored on the activity even when null. The reads below go back through
            // lastLocation.
            qRGoogleMapActivity.lastLocation = location;
            if (location != null) {
                i.e.a.c.k.b_2 map = qRGoogleMapActivity.googleMap;
                // A null googleMap ends in an exception instead of moving the camera.
                if (map != null) {
                    Intrinsics.checkNotNull(location);
                    double latitude = location.getLatitude();
                    Location storedLocation = qRGoogleMapActivity.lastLocation;
                    Intrinsics.checkNotNull(storedLocation);
                    // Zoom 15 is the same level used for the default position and in
                    // MoveCameraRunnable.
                    map.b(i.e.a.c.d.a.n0(new LatLng(latitude, storedLocation.getLongitude()), ((float) 15)));
                    Location markerLocation = qRGoogleMapActivity.lastLocation;
                    Intrinsics.checkNotNull(markerLocation);
                    double markerLatitude = markerLocation.getLatitude();
                    Location markerLongitudeLocation = qRGoogleMapActivity.lastLocation;
                    Intrinsics.checkNotNull(markerLongitudeLocation);
                    qRGoogleMapActivity.placeMarker(markerLatitude, markerLongitudeLocation.getLongitude());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("googleMap");
                throw null;
            }
            // No last known location: request a single fresh location update
            LocationRequest request = new LocationRequest();
            request.d(100);
            LocationRequest.e(200000);
            request.n = 200000;
            if (!request.p) {
                request.o = (long) (((double) 200000) / 6.0d);
            }
            LocationRequest.e(300000L);
            request.p = true;
            request.o = 300000L;
            request.c(1);
            i.e.a.c.f.k.a.g_2<i.e.a.c.i.e.o_2> locationApi = i.e.a.c.j.c.a;
            i.e.a.c.j.a fusedClient = new i.e.a.c.j.a(qRGoogleMapActivity);
            Intrinsics.checkNotNullExpressionValue(fusedClient, "getFusedLocationProviderClient(this)");
            // The client is stored on the activity before requesting. Updates go to
            // locationCallback on the main looper.
            qRGoogleMapActivity.fusedLocationClient = fusedClient;
            fusedClient.c(request, qRGoogleMapActivity.locationCallback, Looper.getMainLooper());
            return;
        }
        // Logs the task's error and shows defaultLatLng at the same zoom of 15.
        Log.d("QRMapActivity", "Current location is null. Using defaults.");
        Log.e("QRMapActivity", "Exception: %s", task.n());
        i.e.a.c.k.b_2 map = qRGoogleMapActivity.googleMap;
        if (map != null) {
            map.b(i.e.a.c.d.a.n0(qRGoogleMapActivity.defaultLatLng, ((float) 15)));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("googleMap");
            throw null;
        }
    }
}
