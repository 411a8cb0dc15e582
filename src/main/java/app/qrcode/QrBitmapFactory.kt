/*
 * Renders text as a QR code bitmap with ZXing. The content is encoded into a fixed 180 by 180 bit
 * matrix using fixed hints, and each module is painted in the foreground or background color. The
 * pixels then become an RGB_565 bitmap. When ZXing throws a WriterException, the failure is
 * logged, recorded in Crashlytics and null is returned.
 */
package app.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.EnumMap

object QrBitmapFactory {

    fun createQrBitmap(qrContent: String, foregroundColor: Int = Color.BLACK, backgroundColor: Int = Color.WHITE): Bitmap? {
        try {
            val size = 180
            val codeWriter = QRCodeWriter()
            val encodeHintMap: MutableMap<EncodeHintType, Any> = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            encodeHintMap[EncodeHintType.CHARACTER_SET] = "utf-8"
            encodeHintMap[EncodeHintType.QR_VERSION] = 5
            encodeHintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.M
            // The margin counts quiet-zone modules around the code, and they are drawn in the
            // background color.
            encodeHintMap[EncodeHintType.MARGIN] = 4

            val bitMatrix = codeWriter.encode(
                qrContent,
                BarcodeFormat.QR_CODE,
                size,
                size,
                encodeHintMap
            )

            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                val offset = y * size
                for (x in 0 until size) {
                    // BitMatrix is indexed [x, y] while pixels is row-major; for example, x=3, y=2
                    // lands at 2*180+3 = 363.
                    pixels[offset + x] = if (bitMatrix[x, y]) foregroundColor else backgroundColor
                }
            }

            // RGB_565 keeps no alpha, so translucent colors come out opaque.
            return Bitmap.createBitmap(pixels, 0, size, size, size, Bitmap.Config.RGB_565)
        } catch (e: WriterException) {
            e.printStackTrace()
            val errorMsg = e.message.toString()
            val ex = Exception(errorMsg, e)
            Log.e("WeldevikWide", "E: $ex, err code: 2110, desc: $errorMsg")
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("nserror-code", 2110)
                setCustomKey("nserror-domain", "com.example.printapp")
                setCustomKey("NSLocalizedDescription", errorMsg)
                recordException(ex)
            }
            return null
        }
    }

    operator fun invoke() = this
}
