/*
 * Two independent helpers: loadRotatedBitmap decodes an image file and redraws it through a Matrix
 * built from the file's EXIF orientation tag so it comes out upright, and formatDuration splits a
 * millisecond count into an "HH:MM:SS.mmm" string.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException

// ======================
//
// "MediaUtils.kt"
// 汎用メディア系処理
//
// ======================

/**
 * 画像フォルダからファイル読み込んで回転して返す
 * カメラで撮影したJPGファイルは回転情報がバイナリに含まれているので、情報を取り出して反映する
 */
fun loadRotatedBitmap(imageFile: File): Bitmap? {

    // Stays null if decoding fails; if reading EXIF throws IOException after a successful decode,
    // the unrotated bitmap is returned.
    var bitmapRotated: Bitmap? = null

    try {

        bitmapRotated = BitmapFactory.decodeFile(imageFile.absolutePath)

        val ex = ExifInterface(imageFile.absolutePath)
        // A missing or unknown tag reads as 0, matches no branch and leaves an identity matrix, so
        // the bitmap is copied unchanged.
        val orientation = ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)

            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1f ,1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1f ,-1f)

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                // preScale applies the flip before the earlier rotation, so pixels are mirrored
                // first and then rotated.
                matrix.postRotate(-90f)
                matrix.preScale(-1f ,1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.postRotate(-90f)
                matrix.preScale(1f ,-1f)
            }
        }

        bitmapRotated?.let {
            // createBitmap sizes the output from the transformed bounds, so a 90 or 270 degree
            // turn swaps width and height.
            bitmapRotated = Bitmap.createBitmap(bitmapRotated!!, 0, 0, bitmapRotated!!.width, bitmapRotated!!.height, matrix, true)
        }

    } catch (e: IOException) {
        e.printStackTrace()
    }

    return bitmapRotated
}


/**
 * ミリ秒の再生時間を文字列にフォーマットする
 */
fun formatDuration(durationMs: Long) : String {

    // ミリ秒から秒、分、時に分離
    val s = ((durationMs / 1000) % 60).toInt()
    val m = ((durationMs / 1000 / 60) % 60).toInt()
    // Hours wrap at 24, e.g. 90,061,001 ms gives s = 1, m = 1, h = 25 % 24 = 1 and formats as
    // "01:01:01.001".
    val h = ((durationMs / 1000 / 60 / 60) % 24).toInt()
    val ms = (durationMs % 1000.0f).toInt()

    // "00"フォーマットで返す
    return "${if (h<10) "0$h" else h.toString()}:${if (m<10) "0$m" else m.toString()}:${if (s<10) "0$s" else s.toString()}.${ms.toString().padStart(3, '0')}"
}
