package jp.co.elsadex.imagepickerlibrary.jni

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/** Scales pictures down so their width is at most maxSize, keeping the aspect ratio. */
class WeldevikImageUtilWrapper private constructor() {

    companion object {
        val sharedInstance: WeldevikImageUtilWrapper by lazy { WeldevikImageUtilWrapper() }

        @JvmStatic
        fun init() {
            sharedInstance
        }
    }

    fun resizeBitmap(bitmap: Bitmap, maxSize: Int, context: Context): Bitmap {
        if (maxSize <= 0 || bitmap.width <= maxSize) return bitmap
        val height = Math.max(1, Math.round(bitmap.height.toFloat() * maxSize / bitmap.width))
        return Bitmap.createScaledBitmap(bitmap, maxSize, height, true)
    }

    /** Rewrites the file in place when it is wider than maxSize; returns the same file. */
    fun resizeImageFile(file: File, maxSize: Int, context: Context): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        if (maxSize <= 0 || bounds.outWidth <= maxSize) return file
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return file
        val resized = resizeBitmap(bitmap, maxSize, context)
        val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        FileOutputStream(file, false).use { resized.compress(format, 100, it) }
        return file
    }
}
