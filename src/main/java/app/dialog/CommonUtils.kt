/*
 * Helpers for the dialog layer. They convert dp to pixels and scale the screen width from system
 * display metrics, format durations as clock text, and check connectivity. They also set a
 * one-time flag per printer and show the download-with-sound option dialog. The last two read and
 * write shared preferences through AppPreferences, and the dialog also reports the chosen setting
 * to analytics.
 */
package app.dialog

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import app.bluetooth.DeviceRequest
import app.dialog.token.DownloadPermission
import app.dialog.token.QrPrintAnalytics
import app.analytics.AnalyticsHolder
import com.elsadex.weldevikLinkWide.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/**
 * Common Functions
 */
object CommonUtils {
    var initialized = false
    var lastIndex: Int = -1

    /**
     * Multiplies dp by the system display density and truncates toward zero, so 3 dp at density
     * 1.5 gives 4 px.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Formats time in 00:00 or 00:00:00 format
     */
    fun formatDuration(millis: Long): String {
        //NOTE: ミリ秒単位を秒単位に正規化してから丸める
        val d = (millis / 1000.0)
        //NOTE: 80500ミリ秒がぴったり00:01:21に収まるようにする
        val rounded = d.roundToLong() * 1000
        // Rounds to whole seconds first, with ties going upward. 80500 ms becomes 81 s and is
        // shown as 01:21. 3661400 ms becomes 3661 s, and since its hour count is 1 the long form
        // 01:01:01 is used.
        return if (TimeUnit.MILLISECONDS.toHours(rounded) > 0) {
            String.format(
                Locale.ENGLISH,
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(rounded),
                TimeUnit.MILLISECONDS.toMinutes(rounded) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(rounded) % TimeUnit.MINUTES.toSeconds(1)
            )
        } else {
            String.format(
                Locale.ENGLISH,
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(rounded),
                TimeUnit.MILLISECONDS.toSeconds(rounded) % TimeUnit.MINUTES.toSeconds(1)
            )
        }
    }

    /**
     * On Android Q and later the result is true only when the active network has cellular, Wi-Fi
     * or Ethernet transport, and the return inside apply leaves the whole function. Older versions
     * use NetworkInfo.isConnected. No active network, or null capabilities, falls through to
     * false.
     */
    fun Context.isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cm.getNetworkCapabilities(cm.activeNetwork)?.apply {
                return hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                ) || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        } else {
            cm.activeNetworkInfo?.let {
                return it.isConnected
            }
        }
        return false
    }

    /**
     * Sets isPrinterColorLoggedToGA_<modelSerial> to true the first time a given printer is seen.
     * With no current device, or with the flag already set, nothing is written.
     */
    fun logPrinterColor(color: Int) {
        val printer =
            DeviceRequest.defaultInstance.device
        if (printer != null) {
            val printerId = printer.modelSerial
            val preferences = AppPreferences.getInstance().preferences
            if (!preferences.getBoolean("isPrinterColorLoggedToGA_$printerId", false)) AppPreferences.getInstance()
                .preferences.edit().putBoolean("isPrinterColorLoggedToGA_$printerId", true).apply()
        }
    }

    /**
     * Converts the pixel width to dp, halves it, scales it and converts back to pixels. For
     * example, 1080 px at 480 dpi gives density 3 and 180 dp after halving. Then 180/180*120 =
     * 120, and 120/0.19438 ≈ 617.35 dp, which comes to about 1852 px.
     */
    fun getScreenWidthUnits(): Float {
        val metrics = Resources.getSystem().displayMetrics
        val densityDpi = metrics.densityDpi
        val density = densityDpi / 160.0f
        val densityFactor = metrics.widthPixels / density / 2
        val wideWidth = densityFactor / 180 * 120.0
        val hypot = wideWidth / 0.19438
        return dpToPx(hypot.toFloat()).toFloat()
    }

    /**
     * Shows Download With Sound option details
     */
    fun showDownloadWithSoundDialog(context: Context, cancelable: Boolean, onDismiss: () -> Unit) {
        val radiobuttonItems = arrayOf<String>(
            context.getString(R.string.download_with_sound_content_on_radio),
            context.getString(R.string.download_with_sound_content_off_radio)
        )
        // Option 0 means on and option 1 means off, preselected from the current setting.
        val index = if (AppPreferences.getInstance().isSoundCheckDownloadEnabled) 0 else 1
        val title = context.getString(R.string.settings_print_download_with_sound_title)
        val message = context.getString(R.string.settings_print_download_with_sound_content)
        val positive = context.getString(R.string.dialog_action_ok)
        val negative = context.getString(R.string.dialog_action_cancel)
        // On OK the choice is saved, the dialog closes and onDismiss runs. Only then is
        // isSoundCheckDownloadEnabled read to pick the analytics value, and the event is sent only
        // while logging is enabled. The callback's index shadows the preselected one.
        DialogHelper.createOptionDialog(
            context = context,
            title = title,
            content = message,
            optionsList = radiobuttonItems,
            positiveButtonString = positive,
            negativeButtonString = negative,
            positiveCallback = { index, dialog ->
                AppPreferences.getInstance().preferences.edit()
                    .putBoolean("isSoundChekiDownloadEnabled", index == 0).apply()
                dialog.dismiss()
                onDismiss.invoke()
                val analytics = QrPrintAnalytics.getInstance()
                val download =
                    if (AppPreferences.getInstance().isSoundCheckDownloadEnabled) DownloadPermission.ALLOW else DownloadPermission.NOT_ALLOW
                if (analytics.loggingEnabled) {
                    val bundle = Bundle()
                    bundle.putString("download", download.value)
                    AnalyticsHolder.getInstance().logEvent("settings_download", bundle)
                }
            },
            selectedOption = index
        ).apply { setCancelable(cancelable) }.show()
    }
}
