package com.elsadex.instaxwide.ui.qrcode

import android.util.Log
import com.google.android.gms.location.LocationResult
import i.e.a.c.j.b_2

/**
 * Only logs each location result; the map and marker are left unchanged.
 */
class LocationLogger: b_2() {
    override fun onLocationResult(locationResult: LocationResult) {
        Log.i("QRMapActivity", "onLocationChanged: " + locationResult.n)
    }
}
