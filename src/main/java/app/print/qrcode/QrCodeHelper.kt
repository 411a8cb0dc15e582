/*
 * Shared helpers for the QR code overlay: measuring wrapped text, keeping a dragged view inside
 * its parent, and building the QR link. getQrCodeUrl calls generateUid, which makes 32 random
 * digits, packs them into 16 bytes and encrypts them to hex. If any step throws, the plain digit
 * string is used instead. qrCodeUri and isQrCodeReady are mutable fields on this singleton, shared
 * by every caller in the process.
 */
package app.print.qrcode

import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import app.crypto.AesEncryption
import app.dialog.AppPreferences
import com.elsadex.weldevikLinkWide.R

object QrCodeHelper {

    @JvmField var qrCodeUri: Uri? = null
    @JvmField var isQrCodeReady = false

    /**
     * Wraps the whole text at width pixels, left-aligned, with font padding included in the line
     * heights.
     */
    fun createStaticLayout(
        text: String,
        width: Int,
        textSize: Float,
        lineSpacingAdd: Float = 0f,
        lineSpacingMultiplier: Float = 1f
    ): Layout {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
            this.textSize = textSize
        }
        val layout = StaticLayout.Builder
            .obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingAdd, lineSpacingMultiplier)
            .setIncludePad(true)
            .build()
        return layout
    }

    /**
     * Moves the view to (x, y) but keeps it inside its parent using measured sizes, so the parent
     * must be a ViewGroup that has already been measured. Example: with a parent 500 wide and a
     * view 100 wide, maxX is 400, so x = 450 sets view.x to 400.
     */
    fun clampViewPosition(view: View, x: Float, y: Float) {
        val parentView = view.parent as ViewGroup
        val maxX = parentView.measuredWidth - view.measuredWidth.toFloat()
        val maxY = parentView.measuredHeight - view.measuredHeight.toFloat()
        when {
            x in (0f..maxX) -> view.x = x
            x < 0 -> view.x = 0f
            x > maxX -> view.x = maxX
            else -> {}
        }

        when {
            y in (0f..maxY) -> view.y = y
            y < 0 -> view.y = 0f
            y > maxY -> view.y = maxY
            else -> {}
        }
    }

    fun generateUid(): String {
        // Uses 32 decimal digits, with a new SecureRandom for each digit; this string is also the
        // result if encryption fails.
        var uid: String? = (1..32).map { java.security.SecureRandom().nextInt(10) }.joinToString("")
        try {
            val ch_arr = uid!!.toCharArray()
            val chyl: Int = uid!!.length
            // Two digits make one byte, so 16 bytes; each value from 0 to 99 fits in a signed
            // Byte.
            val t_arr = ByteArray(chyl / 2)
            var cnt = 0
            // each pair of digits is parsed with its two characters swapped
            for (i in 0 until chyl step 2) {
                // Example: the digits '3' then '7' become "73", stored as byte 73.
                t_arr[cnt] = """${ch_arr[i + 1]}${ch_arr[i]}""".toByte()
                cnt++
            }
            // Reversing puts the last digit pair first before encryption.
            t_arr.reverse()
            uid = AesEncryption().encryptToHex(t_arr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uid.toString()
    }


    fun getQrCodeUrl(): String {
        val uid = generateUid()
        // The host depends on the Chinese-version preference, and each call produces a fresh uid.
        val domain = if (AppPreferences.getInstance().isChineseVersion) {
            "qr-cn.example"
        } else {
            "qr.example"
        }
        return "https://$domain/$uid"
    }

    fun getQrColor(context: Context) : Int{
       return context.getColor(R.color.qr_color_1)
    }
}
