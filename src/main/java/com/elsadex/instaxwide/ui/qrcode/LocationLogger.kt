/*
 * Logs every location batch delivered to this location callback under the "QRMapActivity" tag, and
 * does nothing else with it.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.util.Log
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationCallback

class LocationLogger: LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        Log.i("QRMapActivity", "onLocationChanged: " + locationResult.locations)
    }
}
