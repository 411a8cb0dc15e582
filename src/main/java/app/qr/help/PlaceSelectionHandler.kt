/*
 * Handles results from a place search widget. When a place is picked, it moves the map camera to
 * the place on the UI thread and places a marker there. An error, or a place with no coordinates,
 * is logged and reported to Crashlytics as a non-fatal exception with a fixed code, domain and
 * description.
 */
package app.qr.help

import android.util.Log
import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class PlaceSelectionHandler(private val activity: QRGoogleMapActivity) : PlaceSelectionListener {
    override fun onError(status: Status) {
        val message = "Places OnPlaceSelectedListener error occurred : $status"
        // A new exception with no message only supplies a stack trace; the details go into the
        // custom keys set before it is recorded.
        val exception = Exception()
        Log.e("WeldevikWide", "E: $exception, err code: 2131, desc: $message")
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("nserror-code", 2131)
        crashlytics.setCustomKey("nserror-domain", "com.example.weldevikLinkWide")
        crashlytics.setCustomKey("NSLocalizedDescription", message)
        crashlytics.recordException(exception)
    }

    override fun onPlaceSelected(place: Place) {
        val latlong = place.latLng
        if (latlong != null) {
            // The camera move is posted to the UI thread, but the marker call runs on whichever
            // thread delivered the selection.
            activity.runOnUiThread(MoveCameraRunnable(activity, latlong))
            activity.placeMarker(latlong.latitude, latlong.longitude)
        } else {
            val message = "Places LatLong null occurred on onPlaceSelected for place ${place.id}"
            val exception = Exception()
            Log.e("WeldevikWide", "E: $exception, err code: 2131, desc: $message")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2131)
            crashlytics.setCustomKey("nserror-domain", "com.example.weldevikLinkWide")
            crashlytics.setCustomKey("NSLocalizedDescription", message)
            crashlytics.recordException(exception)
        }
    }
}
