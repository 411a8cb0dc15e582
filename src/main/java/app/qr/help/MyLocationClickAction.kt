/*
 * Runs the map and location setup when the My Location button is pressed, but only once the
 * activity's map exists; otherwise it logs a warning.
 */
package app.qr.help

import android.util.Log
import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity

internal class MyLocationClickAction(private val activity: QRGoogleMapActivity) : () -> Unit{
    override fun invoke() {
        if (activity.googleMap != null) {
            activity.setupMapAndLocation()
        } else {
            Log.w("QRMapActivity", "googleMap not initialized on My Location Button Click")
        }
    }
}
