/*
 * Bitmap helpers that turn decoded photos upright and prepare them for output.
 * decodeWithOrientation reads the EXIF orientation tag and undoes it by combining mirror and
 * rotate, each of which builds a new bitmap from a Matrix. correctOrientation works on the image
 * file itself: it rewrites the orientation tag to suit the view's shape and the image's bounds,
 * and leaves the pixels untouched. scale and flattenToWhite draw into fresh bitmaps through a
 * Canvas, and flattenToWhite also recycles the bitmap it is given.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.view.View
import androidx.exifinterface.media.ExifInterface
import java.io.FileNotFoundException
import java.io.IOException

object ImageUtils {

    private const val EXIF_ORIENTATION = "Orientation"

    /**
     * Each constant carries a fixed int in value, from 0 to 3, in declaration order.
     */
    enum class FilterMode(val value: Int) {
        NONE(0),
        MONOCHROME(1),
        SEPIA(2),
        AUTO(3),
    }

    fun decodeWithOrientation(path: String): Bitmap? {
        return try {
            // Tag values follow the EXIF standard range of 1 to 8. A missing tag reads as 1 and
            // falls through to the plain decode. For value 5 the bitmap is mirrored horizontally
            // and then rotated by -90 degrees. For value 7 it is mirrored and then rotated by -270
            // degrees, which is the same turn as +90.
            val orientation: Int = ExifInterface(path).getAttributeInt("Orientation", 1)
            when (orientation) {
                2 -> mirror(BitmapFactory.decodeFile(path), true)
                3 -> rotate(BitmapFactory.decodeFile(path), 180)
                4 -> mirror(BitmapFactory.decodeFile(path), false)
                5 -> rotate(mirror(BitmapFactory.decodeFile(path), true), -90)
                6 -> rotate(BitmapFactory.decodeFile(path), 90)
                7 -> rotate(mirror(BitmapFactory.decodeFile(path), true), -270)
                8 -> rotate(BitmapFactory.decodeFile(path), 270)
                else -> BitmapFactory.decodeFile(path)
            }
        } catch (e: FileNotFoundException) {
            // Only FileNotFoundException becomes null here; any other exception reaches the
            // caller.
            null
        }
    }

    // Rewrites the EXIF orientation tag so the image matches the view's aspect.
    @JvmStatic fun correctOrientation(imageUri: Uri, view: View): Uri {
        val opts: BitmapFactory.Options = BitmapFactory.Options()
        // With this flag set, decodeFile fills only outWidth and outHeight and allocates no
        // pixels.
        opts.inJustDecodeBounds = true

        BitmapFactory.decodeFile(imageUri.path, opts)
        try {
            // Calling saveAttributes on this object rewrites the file in place. A null path throws
            // at the !! and is handled by the final catch.
            val myExif = ExifInterface(imageUri.path!!)

            // An absent tag reads as 0, and in some branches below 0 is handled differently from
            // 1.
            val originalOrientation: Int = myExif.getAttributeInt(EXIF_ORIENTATION, 0)
            // A square image counts as a portrait viewport whatever the view's shape. A view that
            // has not been laid out yet has width and height 0, so only the square test can make
            // this true.
            val isPortraitViewport = view.height > view.width || opts.outWidth == opts.outHeight
            // True only when the decoded width exceeds the decoded height.
            val isPortraitImage = opts.outWidth > opts.outHeight
            // For example, a 1080x1920 view with a 4000x3000 image tagged 1 takes this path and is
            // retagged 6. The same image tagged 6 is left as it is.
            if (isPortraitViewport) {
                if (isPortraitImage) {
                    if (originalOrientation == 0 || originalOrientation == 1) {
                        myExif.setAttribute(EXIF_ORIENTATION, "6")
                        myExif.saveAttributes()
                    } else if (originalOrientation == 3) {
                        myExif.setAttribute(EXIF_ORIENTATION, "6")
                        myExif.saveAttributes()
                    }
                } else if (originalOrientation == 6) {
                    myExif.setAttribute(EXIF_ORIENTATION, "1")
                    myExif.saveAttributes()
                }
            } else {
                // For a wider-than-tall image in a landscape view, tag 0 becomes 1, 5 becomes 2, 6
                // becomes 3, 7 becomes 4 and 8 becomes 1. Tags 1, 2, 3 and 4 are left as they are.
                if (isPortraitImage) {
                    if (originalOrientation == 0) {
                        myExif.setAttribute(EXIF_ORIENTATION, "1")
                        myExif.saveAttributes()
                    } else if (originalOrientation == 5) {
                        myExif.setAttribute(EXIF_ORIENTATION, "2")
                        myExif.saveAttributes()
                    } else if (originalOrientation == 6) {
                        myExif.setAttribute(EXIF_ORIENTATION, "3")
                        myExif.saveAttributes()
                    } else if (originalOrientation == 7) {
                        myExif.setAttribute(EXIF_ORIENTATION, "4")
                        myExif.saveAttributes()
                    } else if (originalOrientation == 8) {
                        myExif.setAttribute(EXIF_ORIENTATION, "1")
                        myExif.saveAttributes()
                    }
                } else {
                    // Tags 2, 3 and 4 become 7, 8 and 5. Every other tag, including 0, 1 and 6,
                    // becomes 6.
                    when (originalOrientation) {
                        2 -> {
                            myExif.setAttribute(EXIF_ORIENTATION, "7")
                            myExif.saveAttributes()
                        }
                        3 -> {
                            myExif.setAttribute(EXIF_ORIENTATION, "8")
                            myExif.saveAttributes()
                        }
                        4 -> {
                            myExif.setAttribute(EXIF_ORIENTATION, "5")
                            myExif.saveAttributes()
                        }
                        else -> {
                            myExif.setAttribute(EXIF_ORIENTATION, "6")
                            myExif.saveAttributes()
                        }
                    }
                }
            }
            println("Orientation=$originalOrientation width=${opts.outWidth} height=${opts.outHeight}")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns the Uri it received, whether or not the method succeeded; any change lives only
        // in the file's EXIF data.
        return imageUri
    }

    fun mirror(bitmap: Bitmap, isHorizontal: Boolean): Bitmap {
        val matrix = Matrix()

        if (isHorizontal) {
            // Flips the bitmap around its centre. createBitmap moves the transformed bounds back
            // to the origin, so the output keeps the input's size.
            matrix.postScale(-1f, 1f, (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())
        } else {
            matrix.postScale(1f, -1f, (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // For 90 or 270 degrees the returned bitmap has its width and height swapped, so 4000x3000
        // becomes 3000x4000. The filter argument set to true smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun scale(srcBitmap: Bitmap, dstWidth: Int, dstHeight: Int): Bitmap {
        val bitmap: Bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        val matrix: Matrix = Matrix()
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 400x300
        // source drawn into 200x200 gets factors of 0.5 and about 0.667.
        matrix.setScale(dstWidth.toFloat() / srcBitmap.width, dstHeight.toFloat() / srcBitmap.height)
        canvas.drawBitmap(srcBitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG))
        return bitmap
    }

    fun flattenToWhite(bitmap: Bitmap): Bitmap {
        // The result has the input's size and config. Because the white fill is drawn before the
        // bitmap, transparent areas of the input come out white.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // The input is recycled here, so callers may use only the returned bitmap afterwards.
        bitmap.recycle()
        return result
    }
}
