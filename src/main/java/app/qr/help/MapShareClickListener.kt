/*
 * Builds a Google Maps search link from the position of the map screen's selected marker and hands
 * it to the QR preview, shortening it first when it is long. A missing position is logged to
 * Logcat and Crashlytics and shown as a toast, and nothing else happens. Links of 84 characters or
 * fewer go straight to launchQrPreview. Longer links need a cellular, Wi-Fi or Ethernet
 * connection: with one, a progress dialog is shown and ShortLinkCreator runs with a
 * ShortLinkCallback; without one, showCharacterLimitDialog receives the unshown dialog and code
 * 1060.
 */
package app.qr.help

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.api.ShortLinkCreator
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class MapShareClickListener(private val mapActivity: QRGoogleMapActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        val link: String?

        val currentPoint = mapActivity.selectedMarker?.getPosition()

        link = if (currentPoint == null) {
            val description = "Active marker location is null"
            val e = Exception()
            Log.e("WeldevikWide", "E: ${e.message}, err code: 2131, desc: $description")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2131)
            crashlytics.setCustomKey("nserror-domain", "com.example.photoprinter")
            crashlytics.setCustomKey("NSLocalizedDescription", description)
            // The exception is only built to carry these keys into Crashlytics and is never
            // thrown, so the click ends after the toast.
            crashlytics.recordException(e)

            Toast.makeText(mapActivity, "Location fetch error", Toast.LENGTH_SHORT).show()
            null

        } else {

            "https://www.google.com/maps/search/?api=1&query=${currentPoint.latitude},${currentPoint.longitude}"
        }

        if (null != link) {
            when {
                // The fixed prefix is 48 characters, which leaves 36 for the coordinates;
                // 52.123456,4.123456 gives a 66-character link that goes straight to the preview,
                // while full-precision values on both sides can pass 84 and take the shortening
                // path.
                link.length <= 84 -> mapActivity.launchQrPreview(link)
                else -> {
                    val progressDialog = Dialog(mapActivity, R.style.AppTheme_Dialog_Progress)
                    progressDialog.setContentView(R.layout.image_progress)
                    progressDialog.findViewById<TextView>(R.id.progressText).text = null
                    // The user cannot dismiss this dialog, and it is only shown when a shortening
                    // request is actually made.
                    progressDialog.setCancelable(false)

                    val connectivityManager = mapActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network: Network?
                    val hasConnection: Boolean = when {
                        // From Android Q the active network's capabilities must list cellular,
                        // Wi-Fi or Ethernet transport, and null capabilities count as offline;
                        // older versions use NetworkInfo.isConnected, where a null NetworkInfo
                        // also counts as offline.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                            network = connectivityManager.activeNetwork
                            val actNw = connectivityManager.getNetworkCapabilities(network)
                            actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                        }
                        else -> {
                            @Suppress("DEPRECATION")
                            connectivityManager.activeNetworkInfo?.isConnected == true
                        }
                    }
                    if (hasConnection) {
                        progressDialog.show()
                        val shortLinkCreator = ShortLinkCreator(link)
                        // After this call the listener keeps no reference to the dialog, so only
                        // the callback holds it.
                        shortLinkCreator.shortenUrl(ShortLinkCallback(progressDialog, mapActivity))
                    } else {
                        QRGoogleMapActivity.showCharacterLimitDialog(mapActivity, progressDialog, 1060, false)
                    }
                }
            }
        }
    }
}
