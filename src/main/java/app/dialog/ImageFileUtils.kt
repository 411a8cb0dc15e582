/*
 * Turns a photo into a filtered copy on a background thread and reports the new file's Uri on the
 * main thread. It also offers recursive deletion and zip extraction that stays inside a target
 * directory. applyFilterAsync starts FilterApplyThread, whose run() reads the EXIF orientation and
 * caps the upright height at 800 pixels. It then rotates or flips the pixels upright, enhances
 * them with ImageEnhancement and scales the result back to the original width. Finally it writes a
 * JPEG into the private "temp" directory. Any exception in that chain is reported to crash
 * reporting and handed to the main thread instead of the Uri.
 */
package app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import com.elsadex.instaxshare.i2fdia.ImageEnhancement
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util.CrashReportHelper
import imagepicker.util.startsWithBytes
import app.camera.mode.ShootingMode
import printer.protocol.log.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import org.apache.commons.imaging.ImageReadException
import org.apache.commons.imaging.common.bytesource.ByteSourceFile
import org.apache.commons.imaging.formats.jpeg.JpegConstants
import org.apache.commons.imaging.formats.jpeg.JpegImageParser
import org.apache.commons.imaging.formats.jpeg.segments.GenericSegment
import org.apache.commons.imaging.formats.jpeg.segments.Segment

object ImageFileUtils {

    const val TAG = "i.d.d.j.g1"

    /**
     * Returns as soon as the thread starts; results arrive through runnables posted to the main
     * looper.
     */
    fun applyFilterAsync(context: Context, imageUri: Uri, onComplete: (Uri?) -> Unit) =
            FilterApplyThread(imageUri, context, onComplete).start()

    /**
     * Parses only segments of the requested marker type and keeps those whose payload begins with
     * the EXIF identifier. It returns that payload only when exactly one segment matches; none,
     * several, or a read or parse failure give null.
     */
    private fun readExifBytes(photoPath: String): ByteArray? {
        try {
            @Suppress("UNCHECKED_CAST")
            val getExifDataList = JpegImageParser().readSegments(ByteSourceFile(File(photoPath)), intArrayOf(65506), false) as ArrayList<Segment>
            if (getExifDataList.size >= 1) {
                val arrayList = ArrayList<GenericSegment>()
                val size = getExifDataList.size
                for (i in 0 until size) {
                    val exifBytes = getExifDataList[i] as GenericSegment
                    if (startsWithBytes(exifBytes.segmentData, JpegConstants.EXIF_IDENTIFIER_CODE)) {
                        arrayList.add(exifBytes)
                    }
                }
                // Equivalent to size != 1.
                return if (arrayList.size < 1 || arrayList.size > 1) null else arrayList[0].segmentData
            }
        } catch (e: ImageReadException) {
            Log.e(TAG, "getExifData [Exception Happen]", e)
        } catch (e: IOException) {
            Log.e(TAG, "getExifData [Exception Happen]", e)
        }
        return null
    }

    class FilterApplyThread(private val imageUri: Uri, private val context: Context,
                            private val onComplete: (Uri?) -> Unit) : Thread() {

        override fun run() {
            try {
                var exifBytes: ByteArray? = null
                val photoPath = imageUri.path
                // The Uri's path is opened directly as a file, so only file-style Uris work here;
                // a null path throws and lands in the catch below.
                val oldExif = ExifInterface(photoPath!!)
                // A missing tag reads as 1 (normal), so it takes the rotation branch with no
                // rotation.
                val attribute_orientation = oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                val sourceImage = MediaStore.Images.Media.getBitmap(context.contentResolver, imageUri)

                var bResize = false
                val imgWidth: Int
                val imgHeight: Int
                // These four orientations display the stored image turned a quarter, so the
                // upright width and height are the stored ones swapped.
                val bRotate = attribute_orientation == ExifInterface.ORIENTATION_ROTATE_90 || attribute_orientation == ExifInterface.ORIENTATION_ROTATE_270
                        || attribute_orientation == ExifInterface.ORIENTATION_TRANSPOSE || attribute_orientation == ExifInterface.ORIENTATION_TRANSVERSE

                if (bRotate) {
                    imgWidth = sourceImage.height
                    imgHeight = sourceImage.width
                } else {
                    imgWidth = sourceImage.width
                    imgHeight = sourceImage.height
                }
                val bitmap: Bitmap

                // Example: a stored 4000x3000 image tagged ROTATE_90 is 3000 wide and 4000 high
                // upright. The scale is 0.2 and the width 600, so the stored bitmap becomes
                // 800x600, which is 600x800 once rotated.
                bitmap = if (imgHeight > 800) {
                    val scale = 800.0f / imgHeight
                    val width = (imgWidth * scale).toInt()
                    bResize = true
                    // The stored bitmap is still sideways here, so the 800 cap goes on its stored
                    // width.
                    if (bRotate) Bitmap.createScaledBitmap(sourceImage, 800, width, true) else Bitmap.createScaledBitmap(sourceImage, width, 800, true)
                } else {
                    bResize = false
                    // The copy keeps bitmap valid after sourceImage is recycled just below.
                    sourceImage.copy(sourceImage.config, true)
                }

                sourceImage.recycle()
                val rotatedBitmap: Bitmap

                // Only an orientation tag stored as undefined reaches this branch. It is the only
                // path that passes EXIF bytes to the enhancer; otherwise exifBytes stays null.
                if (attribute_orientation == ExifInterface.ORIENTATION_UNDEFINED) {
                    /* Collect EXIF bytes */
                    val photoPath1 = imageUri.path

                    exifBytes = readExifBytes(photoPath1!!)
                    // The copy lets bitmap be recycled after this if/else without losing the
                    // pixels.
                    rotatedBitmap = bitmap.copy(bitmap.config, true)
                } else {
                    val mtx = Matrix()
                    var phase_degree = 0

                    // Transverse and transpose both turn by -270 degrees, the same as 90, and then
                    // each adds its own flip below.
                    when (attribute_orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> phase_degree = 90
                        ExifInterface.ORIENTATION_ROTATE_180 -> phase_degree = 180
                        ExifInterface.ORIENTATION_ROTATE_270 -> phase_degree = 270
                        ExifInterface.ORIENTATION_TRANSVERSE -> phase_degree = -270
                        ExifInterface.ORIENTATION_TRANSPOSE -> phase_degree = -270
                    }
                    // Normal and flip-only orientations leave 0 degrees, so only the flip, or
                    // nothing, is applied.
                    mtx.preRotate(phase_degree.toFloat())

                    /* Flip vertical or horizontal */
                    when (attribute_orientation) {
                        // Being pre-concatenated after preRotate, each flip acts on the pixels
                        // before the rotation does.
                        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> mtx.preScale(-1.0f, 1.0f)
                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> mtx.preScale(1.0f, -1.0f)
                        ExifInterface.ORIENTATION_TRANSVERSE -> mtx.preScale(-1.0f, 1.0f)
                        ExifInterface.ORIENTATION_TRANSPOSE -> mtx.preScale(1.0f, -1.0f)
                    }
                    // The matrix turns the bitmap upright; a quarter turn swaps its width and
                    // height.
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, mtx, true)
                }

                bitmap.recycle()

                // getDir creates the private "temp" directory when it is missing.
                val tempDirFile = context.applicationContext?.getDir("temp", Context.MODE_PRIVATE)
                val ffpath = tempDirFile!!.absolutePath + "/ffaipii"
                val ffdir = File(ffpath)
                // The working directory is wiped and rebuilt on every run, so nothing from an
                // earlier run is left in it.
                if (ffdir.exists()) {
                    deleteRecursively(ffdir)
                }
                /* Recreate the working directory */
                ffdir.mkdirs()
                val dataDir = File(tempDirFile, "data")
                val ie = ImageEnhancement()


                // The enhancer receives the upright, height-capped bitmap, the normal shooting
                // mode, the data directory path and the EXIF bytes, if any.
                var tempIntelligentFilterProcessedBitmap = ie.enhance(context.applicationContext,
                        dataDir.absolutePath, ShootingMode.MODE_NORMAL_SP2, exifBytes, rotatedBitmap)

                // Restores the original upright width and keeps the enhanced aspect ratio.
                // Example: an enhanced 600x800 bitmap with imgWidth 3000 gives scaleRate 0.2 and a
                // height of 800 / 0.2 = 4000, so 3000x4000.
                if (bResize) {
                    val scaleRate = tempIntelligentFilterProcessedBitmap.width.toFloat() / imgWidth
                    tempIntelligentFilterProcessedBitmap = Bitmap.createScaledBitmap(tempIntelligentFilterProcessedBitmap, imgWidth, (tempIntelligentFilterProcessedBitmap.height / scaleRate).toInt(), true)
                }

                Log.e("I2 Image info: ", "${tempIntelligentFilterProcessedBitmap.width} * ${tempIntelligentFilterProcessedBitmap.height}, ${tempIntelligentFilterProcessedBitmap.byteCount}")

                // With the fixed name, the traced result is: no ".png" suffix, so bPng becomes
                // false. ".jpg" is already present, so nothing is appended, and the output is JPEG
                // at quality 100.
                var bPng = true
                var fileName = "autoFilter_img.jpg"

                if (!fileName.endsWith(".png")) {
                    if (!fileName.endsWith(".jpg")) {
                        fileName += ".jpg"
                    }
                    bPng = false
                }
                // The same name is used on every run, so each result overwrites the previous one.
                val outputFile = File(tempDirFile, fileName)
                // A write failure is printed and then handed to the error path below.
                try {
                    FileOutputStream(outputFile).use { out ->
                        val quality = 100
                        if (bPng) {
                            tempIntelligentFilterProcessedBitmap.compress(Bitmap.CompressFormat.PNG, quality, out)
                        } else {
                            tempIntelligentFilterProcessedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                        }
                        out.flush()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
                val uri = Uri.fromFile(outputFile)
                tempIntelligentFilterProcessedBitmap.recycle()

                // Success is delivered on the main thread, so the callback may touch views.
                Handler(Looper.getMainLooper()).post(UriCompleteRunnable(onComplete, uri))
            } catch (e: Exception) {
                e.printStackTrace()

                // Builds an "E: " message with the error info and I2 filter error code for the
                // crash report, then records the exception itself.
                val errorString = StringBuilder()
                errorString.append("E: ")
                CrashReportHelper.appendErrorInfo(e, errorString, ", err code: ", PhotoErrorCode.I2_FILTER_EXCEPTION.code, ", desc: ")
                val crashlytics: FirebaseCrashlytics = CrashReportHelper.startCrashReport(errorString, "I2 filter apply exception occurred", "WeldevikWide", "nserror-code", PhotoErrorCode.I2_FILTER_EXCEPTION.code)
                crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
                crashlytics.setCustomKey("NSLocalizedDescription", "I2 filter apply exception occurred")
                crashlytics.recordException(e)

                Logger.error("IntelligentFilterFileUtils.applyI2Filter():$e")

                // The failure goes to the main thread, where ToastErrorRunnable receives the
                // context, the exception and the completion callback.
                Handler(Looper.getMainLooper()).post(ToastErrorRunnable(context, e, onComplete))
            }
        }
    }

    /**
     * Deletes children depth-first, then the file itself. It returns false when the file does not
     * exist or any deletion fails, stopping at the first failure and leaving the rest in place.
     */
    fun deleteRecursively(file: File): Boolean {
        if (file.exists()) {
            if (file.isDirectory) {
                for (f in file.list()) {
                    if (!deleteRecursively(File(file, f))) {
                        return false
                    }
                }
            }

            return file.delete()
        } else
            return false
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops
     * "/data/out2" from counting as inside "/data/out".
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        val prefix = if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator
        return filePath == dirPath || filePath.startsWith(prefix)
    }

    /**
     * Extracts every entry under destinationDir, creating parent directories as needed and
     * overwriting existing files.
     */
    fun unzipTo(input: InputStream, destinationDir: File) {

        val zipInput = ZipInputStream(input)
        try {
            var zipEntry: ZipEntry? = null

            while (true) {
                zipEntry = zipInput.nextEntry

                if (zipEntry == null)
                    break

                // Backslash-separated entry names are converted so they become nested directories
                // instead of single odd file names.
                val zipEntryName = zipEntry.name.replace('\\', File.separatorChar)
                val newFile = File(destinationDir, zipEntryName)
                // An entry resolving outside the destination aborts extraction. The IOException is
                // caught below, so earlier entries stay written and the caller sees no exception.
                if (!isInsideDir(destinationDir, newFile)) {
                    throw IOException("Zip entry outside destination directory: ${zipEntry.name}")
                }

                if (zipEntry.isDirectory) {
                    newFile.mkdirs()
                } else {
                    val parentDir = newFile.parentFile
                    if (!parentDir.exists()) {
                        parentDir.mkdirs()
                    }

                    FileOutputStream(newFile.absolutePath, false).use { fileOutputStream ->
                        val buffer = ByteArray(1024)
                        var byteCount = zipInput.read(buffer, 0, buffer.size)
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while (byteCount > -1) {
                            fileOutputStream.write(buffer, 0, byteCount)
                            byteCount = zipInput.read(buffer, 0, buffer.size)
                        }
                    }

                    zipInput.closeEntry()
                }
            }
        } catch (e: FileNotFoundException) {
            // Errors are only logged; the caller cannot tell a partial extraction from a complete
            // one.
            Logger.error("IntelligentFilterFileUtils.FileNotFoundException():$e")
            e.printStackTrace()
        } catch (e: IOException) {
            Logger.error("IntelligentFilterFileUtils.IOException():$e")
            e.printStackTrace()
        } finally {
            // The caller's stream is closed here too, so it cannot be reused after this call.
            try {
                zipInput.close()
                input.close()
            } catch (e: IOException) {
                Logger.error("IntelligentFilterFileUtils.finally():$e")
                e.printStackTrace()
            }
        }
    }
}
