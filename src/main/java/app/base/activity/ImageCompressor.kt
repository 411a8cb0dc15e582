package app.base.activity

import android.graphics.Bitmap
import app.dialog.ImageUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Writes an image file as a JPEG that fits within a given size (the print size, 1260x840), turned
 * upright from its EXIF orientation.
 */
object ImageCompressor {

    /** Into [dir] under the source file's name; returns the written path. */
    @JvmStatic
    fun compress(path: String?, dir: File, maxWidth: Int, maxHeight: Int): String {
        val name = File(path!!).nameWithoutExtension + ".jpg"
        return compressTo(path, File(dir, name), maxWidth, maxHeight)
    }

    /** Into [target]; returns its path. An undecodable source throws. */
    @JvmStatic
    fun compressTo(path: String, target: File, maxWidth: Int, maxHeight: Int): String {
        val source = ImageUtils.decodeWithOrientation(path)
            ?: throw IllegalArgumentException("Cannot decode $path")
        val ratio = minOf(maxWidth.toFloat() / source.width, maxHeight.toFloat() / source.height, 1f)
        val scaled = if (ratio < 1f) {
            Bitmap.createScaledBitmap(source, Math.round(source.width * ratio), Math.round(source.height * ratio), true)
        } else source
        target.parentFile?.mkdirs()
        FileOutputStream(target).use { scaled.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return target.path
    }
}
