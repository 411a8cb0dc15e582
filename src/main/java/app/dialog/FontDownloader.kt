/*
 * Fetches each font family named in textedit_fonts_list from the Google Play services font
 * provider, one at a time. When all are done it sets isTextEditorFontsDownloaded and stops its
 * worker thread. startFontDownload must run first, because it creates the handler and name set
 * that the other methods use. The shared index is the cursor, and every path advances it through
 * downloadNext.
 */
package app.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import androidx.collection.ArraySet
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.elsadex.weldevikLinkWide.R

class FontDownloader(private val context: Context) {
    private var index = 0

    private lateinit var mFamilyNameSet: ArraySet<String>
    private lateinit var mHandler: Handler

    fun startFontDownload() {
        val handlerThread = HandlerThread("fonts_download")
        handlerThread.start()
        mHandler = Handler(handlerThread.looper)

        mFamilyNameSet = ArraySet<String>()
        val fonts = context.resources.getStringArray(R.array.textedit_fonts_list)
        // ArraySet drops repeated names, so each family is requested once.
        mFamilyNameSet.addAll(listOf(*fonts))
        requestFont(mFamilyNameSet.valueAt(index))
    }

    protected fun requestFont(fontName: String?) {
        val request: FontRequest? = fontName?.let {
            FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                fontName,
                R.array.com_google_android_gms_fonts_certs
            )
        }

        val callback: FontsContractCompat.FontRequestCallback =
            object : FontsContractCompat.FontRequestCallback() {
                override fun onTypefaceRetrieved(typeface: Typeface) {
                    downloadNext()
                }

                // A failure also advances to the next name, so a failed font is not retried.
                override fun onTypefaceRequestFailed(reason: Int) {
                    downloadNext()
                }
            }
        request?.let {
            val result: FontsContractCompat.FontFamilyResult =
                FontsContractCompat.fetchFonts(context, null, request)
            val fonts: Array<FontsContractCompat.FontInfo> = result.fonts
            // An empty result, or a first entry with result code 0 (the OK code), skips straight
            // to the next name. Only other codes lead to the asynchronous request.
            if (fonts.size == 0) {
                downloadNext()
            } else if (fonts[0].resultCode != 0) {
                // request the font asynchronously on the download thread
                FontsContractCompat.requestFont(context, request, callback, mHandler)
            } else {
                downloadNext()
            }
        }
    }

    private fun downloadNext() {
        index++
        if (index < mFamilyNameSet.size) {
            requestFont(mFamilyNameSet.valueAt(index))
        } else {
            val preferences = AppPreferences.getInstance().preferences
            preferences.edit().putBoolean("isTextEditorFontsDownloaded", true).apply()
            // quitSafely lets messages already queued finish before the looper exits.
            mHandler.looper.quitSafely()
        }
    }
}
