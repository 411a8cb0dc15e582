/*
 * Handles the result of a location Task for QRGoogleMapActivity. On success with a location, it
 * stores the location, moves the camera there at zoom 15 and places a marker. On success with no
 * location, it sends a one-update request to the fused location provider, using the activity's
 * callback on the main looper. On failure, it logs the exception and centers the camera on the
 * activity's default position. In the first and last cases, a null googleMap throws an
 * uninitialized-property exception.
 */
package app.qr.help;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class LocationResultListener implements OnCompleteListener<Location> {
    public final QRGoogleMapActivity activity;

    public LocationResultListener(QRGoogleMapActivity qRGoogleMapActivity) {
        this.activity = qRGoogleMapActivity;
    }

    @Override
    public final void onComplete(Task<Location> task) {
        QRGoogleMapActivity qRGoogleMapActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRGoogleMapActivity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            Location location = (Location) task.getResult();
            // The result is stored even when null, so getCurrentLocation reflects this attempt
            // whichever branch follows.
            qRGoogleMapActivity.setCurrentLocation(location);
            if (location != null) {
                GoogleMap map = qRGoogleMapActivity.getGoogleMap();
                if (map != null) {
                    Intrinsics.checkNotNull(location);
                    double latitude = location.getLatitude();
                    Location storedLocation = qRGoogleMapActivity.getCurrentLocation();
                    Intrinsics.checkNotNull(storedLocation);
                    // Zoom 15 is used here and in the failure branch, so both paths frame the map
                    // at the same scale.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, storedLocation.getLongitude()), ((float) 15)));
                    Location markerLocation = qRGoogleMapActivity.getCurrentLocation();
                    Intrinsics.checkNotNull(markerLocation);
                    double markerLatitude = markerLocation.getLatitude();
                    Location markerLongitudeLocation = qRGoogleMapActivity.getCurrentLocation();
                    Intrinsics.checkNotNull(markerLongitudeLocation);
                    // return skips the fresh request below, which runs only when the task
                    // succeeded with a null location.
                    qRGoogleMapActivity.placeMarker(markerLatitude, markerLongitudeLocation.getLongitude());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("googleMap");
                throw null;
            }
            // No last known location: request a single fresh location update
            LocationRequest request = new LocationRequest();
            request.setPriority(100);
            // Interval 200000 ms and fastest interval 300000 ms are both set, but setNumUpdates(1)
            // limits the request to one delivered update.
            request.setInterval(200000);
            request.setFastestInterval(300000L);
            request.setNumUpdates(1);
            Api<Api.ApiOptions.NoOptions> locationApi = LocationServices.API;
            FusedLocationProviderClient fusedClient = LocationServices.getFusedLocationProviderClient(qRGoogleMapActivity);
            Intrinsics.checkNotNullExpressionValue(fusedClient, "getFusedLocationProviderClient(this)");
            // The client is kept in the activity's field as well as being used for this request.
            qRGoogleMapActivity.fusedLocationProviderClient = fusedClient;
            // Updates go to the activity's locationCallback and are delivered on the main thread.
            fusedClient.requestLocationUpdates(request, qRGoogleMapActivity.getLocationCallback(), Looper.getMainLooper());
            return;
        }
        Log.d("QRMapActivity", "Current location is null. Using defaults.");
        // The task failed, so its exception is logged and the map falls back to getDefaultLatLng
        // at zoom 15.
        Log.e("QRMapActivity", "Exception: %s", task.getException());
        GoogleMap map = qRGoogleMapActivity.getGoogleMap();
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(qRGoogleMapActivity.getDefaultLatLng(), ((float) 15)));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("googleMap");
            throw null;
        }
    }
}
