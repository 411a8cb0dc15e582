/*
 * Stand-in for Google Play services' fused location provider (play-services-location needs Play
 * services, which this host and Robolectric lack): the client answers from the platform's
 * LocationManager. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = context.getApplicationContext().getSystemService(LocationManager.class);
        return new FusedLocationProviderClient() {
            /** The newest last known fix of the enabled providers; null when none has one. */
            @SuppressLint("MissingPermission")
            @Override
            public Task<Location> getLastLocation() {
                Location best = null;
                for (String provider : manager.getProviders(true)) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                }
                return Tasks.forResult(best);
            }

            /** Fixes of GPS (high accuracy) or the network, each handed on as a result, up to the request's count. */
            @SuppressLint("MissingPermission")
            @Override
            public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
                String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, new LocationListener() {
                    private int left = request.getNumUpdates();

                    @Override
                    public void onLocationChanged(Location location) {
                        if (--left <= 0) {
                            manager.removeUpdates(this);
                        }
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }
                }, looper);
                return Tasks.forResult(null);
            }
        };
    }
}
