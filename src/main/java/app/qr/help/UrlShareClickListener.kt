/*
 * Handles the confirm tap on the URL input screen. It does so only once QrCodeHelper holds a QR
 * code URI: it shows a progress dialog that the user cannot cancel, then sends the trimmed URL
 * from the text field to printing, either directly or through link shortening. URLs of 84
 * characters or fewer go straight to startPrint. Longer ones are shortened by ShortLinkCreator
 * with a ShortLinkCallback2 when a cellular, Wi-Fi or Ethernet connection exists. With no
 * connection, showMaxLengthDialog receives code 1060 and false.
 */
package app.qr.help

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.api.ShortLinkCreator
import app.print.qrcode.QrCodeHelper
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.qrcode.QRURLInputActivity

class UrlShareClickListener(private val activity: QRURLInputActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        // With no QR code URI the tap does nothing at all, and no dialog is shown.
        QrCodeHelper.qrCodeUri?.let {
            val progressDialog = Dialog(activity, R.style.AppTheme_Dialog_Progress)
            progressDialog.setContentView(R.layout.image_progress)
            progressDialog.findViewById<TextView>(R.id.progressText).text = null
            progressDialog.setCancelable(false)
            // The dialog is shown before branching, so every path below receives one that is
            // already visible.
            progressDialog.show()
            // Trimming comes before ShortLinkCreator, so spaces around the field's text are not
            // part of the URL it gets.
            val inputUrl = activity.findViewById<EditText>(R.id.urlEditText).text.trim().toString()
            val shortLinkCreator = ShortLinkCreator(inputUrl)
            if (shortLinkCreator.longUrl.length <= 84) {
                activity.startPrint(activity, progressDialog, shortLinkCreator.longUrl)
            } else {
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: Network?
                val hasConnection: Boolean = when {
                    // Same connection test as on the map screen: from Android Q a cellular, Wi-Fi
                    // or Ethernet transport is required, and before Q NetworkInfo.isConnected
                    // decides, with null treated as offline.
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
                    shortLinkCreator.shortenUrl(ShortLinkCallback2(activity, progressDialog))
                } else {
                    activity.showMaxLengthDialog(activity, progressDialog, 1060, false)
                }
            }
        }
    }
}
