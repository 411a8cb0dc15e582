/*
 * Starts the image step of the download chain once a network is present. It shows the progress
 * dialog and fetches downloadUrl into videoTitle. DownloadListener then hands the saved path to an
 * ImageSavedHandler, which fetches soundUrl into soundTitle. soundType is passed in the handler's
 * uid position.
 */
package app.print.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.api.ApiClient2
import app.dialog.token.QrPrintAnalytics

class StartDownloadAction(
    private val host: DownloadProgressDialog,
    private val downloadUrl: String,
    private val soundType: String,
    private val soundUrl: String
) : (String, String) -> Unit {

    override fun invoke(videoTitle: String, soundTitle: String) {
        val cm = host.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // On API 29 and above, connected means the active network has a cellular, Wi-Fi or
        // Ethernet transport. Older versions ask activeNetworkInfo.
        val connected: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val nc = cm.getNetworkCapabilities(cm.activeNetwork)
            nc?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                    nc?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    nc?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
        } else {
            cm.activeNetworkInfo?.isConnected == true
        }

        if (connected) {
            // With hasError set, only a cancel event is logged, keyed by soundType.
            if (host.hasError) {
                QrPrintAnalytics.getInstance().logDownloadCancel(soundType)
            } else {
                host.progressDialog.show()
                val imageHandler = ImageSavedHandler(
                    host, soundUrl, soundTitle, soundType,
                )
                ApiClient2.getInstance().fetchLinkInfo(
                    host.context, downloadUrl, videoTitle, true,
                    DownloadListener(imageHandler, host)
                )
            }
        } else {
            // Without a network, result code 1013 is shown and nothing is fetched.
            host.showResultDialog(1013)
        }
    }
}
