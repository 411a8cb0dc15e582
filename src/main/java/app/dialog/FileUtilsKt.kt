@file:JvmName("FileUtilsKt")

package app.dialog

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader

/**
 * Each folder helper returns an app-specific external folder, created if missing.
 * getExternalFilesDir returns null when shared storage is unavailable, and the !! turns that into
 * a NullPointerException at the caller.
 */
fun getTempDir(context: Context) : File {
    return context.getExternalFilesDir(".Temp")!!
}

fun getImagesDir(context: Context) : File {
    return context.getExternalFilesDir(".Images")!!
}

fun getAudioDir(context: Context) : File {
    return context.getExternalFilesDir(".Audios")!!
}

/**
 * Copies the file at the Uri's path component into .Images as "<fileName>.jpg", replacing any
 * earlier file of that name; a null fileName becomes "null.jpg". The bytes are copied unchanged,
 * so the .jpg suffix converts nothing.
 */
fun saveImageFile(fileName: String?, context: Context, uri: Uri): Uri {
    val imagesDir = getImagesDir(context)
    val file = File(imagesDir, "$fileName.jpg")
    File(uri.path).copyTo(target = file, overwrite = true, bufferSize = 1024)
    return Uri.parse(file.absolutePath)
}

/**
 * Same copy as saveImageFile, into .Audios with a .wav suffix. A missing source file throws out of
 * here.
 */
fun saveAudioFile(fileName: String?, context: Context, uri: Uri): Uri {
    val audiosDir = getAudioDir(context)
    val file = File(audiosDir, "$fileName.wav")
    File(uri.path).copyTo(target = file, overwrite = true, bufferSize = 1024)
    return Uri.parse(file.absolutePath)
}

/**
 * Chooses the format from the name. "a.png" is kept and written as PNG, "a.jpg" is kept as JPEG,
 * and "a" becomes "a.jpg" as JPEG. The check is case-sensitive, so "a.PNG" becomes "a.PNG.jpg" and
 * is written as JPEG.
 */
fun saveBitmapToFile(bitmap: Bitmap, folder: File, fileName: String): Uri {
    var name = fileName
    var hasPngExtension = false
    if (name.endsWith(".png")) {
        hasPngExtension = true
    } else if (!name.endsWith(".jpg")) {
        name += ".jpg"
    }
    val file = File(folder, name)

    try {
        FileOutputStream(file).use { out ->
            bitmap.compress(
                if (hasPngExtension) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                100,
                out
            )
            out.flush()
            out.close()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // Returned even when compressing or writing failed, so the file may be missing or partial.
    return Uri.fromFile(file)
}

/**
 * Works like the other copy helpers but looks up .Texts inline, with the same null-storage failure
 * and the same overwrite behaviour.
 */
fun saveTextFile(context: Context, fileName: String?, fileUri: Uri): Uri {
    val textsDir = context.getExternalFilesDir(".Texts")!!
    val file = File(textsDir, "$fileName.txt")
    File(fileUri.path).copyTo(target = file, overwrite = true, bufferSize = 1024)
    return Uri.parse(file.absolutePath)
}

/**
 * Copies a bundled asset into the cache only once; later calls return the existing file without
 * comparing it to the asset. Names with subfolders work because the parent folders are created
 * first.
 */
fun copyAssetToCache(context: Context, fileName: String): File {
    val outFile = File(context.cacheDir, fileName)
    if (!outFile.exists()) {
        outFile.parentFile?.mkdirs()
        outFile.createNewFile()
        try {
            FileOutputStream(outFile).use { out ->
                context.assets.open(fileName).use { inputStream ->
                    inputStream.copyTo(out, 8 * 1024)
                }
            }
        } catch (e: Exception) {
            // Removing the empty or partial file lets the next call copy again instead of
            // returning a broken cached copy.
            outFile.delete()
            throw e
        }
    }
    return outFile
}

/**
 * Reads line by line, and readLine drops each terminator, so "\r\n" endings come back as "\n".
 * After the last break is removed, a file "a\nb\n" and a file "a\nb" both return "a\nb". On any
 * error it returns what was read so far, possibly an empty string.
 */
fun readTextFile(filePathUri: String): String {
    val text = StringBuilder()
    var reader: BufferedReader? = null
    try {
        val file = File(Uri.parse(filePathUri).path!!)
        reader = BufferedReader(FileReader(file))
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            text.append(line).append('\n')
        }
    } catch (e: Exception) {
        val errorMessage = "error reading text file $filePathUri"
        Log.w("PrintApp", "E: ${e.message}, err code: 2138, desc: $errorMessage")
        // The custom keys are set before recordException so that this report carries them.
        FirebaseCrashlytics.getInstance().setCustomKey("nserror-code", 2138)
        FirebaseCrashlytics.getInstance().setCustomKey("nserror-domain", "com.example.printapp")
        FirebaseCrashlytics.getInstance().setCustomKey("NSLocalizedDescription", errorMessage)
        FirebaseCrashlytics.getInstance().recordException(e)
        e.printStackTrace()
    } finally {
        reader?.close()
    }
    // whatever was read is returned, without the last line break
    var data = text.toString()
    if (data.endsWith("\n")) {
        data = data.dropLast(1)
    }
    return data
}

/**
 * Copies without overwriting: if destFile already exists, copyTo throws and no dialog appears. The
 * media scan lets gallery apps pick up the new file. Showing the dialog needs a context that can
 * host windows, such as an Activity.
 */
fun copyFileToStorage(filePath: String?, destFile: File?, context: Context) {
    val sourceFile = File(filePath)
    sourceFile.copyTo(destFile!!, overwrite = false, bufferSize = 8192)
    MediaScannerConnection.scanFile(context, arrayOf(destFile.absolutePath), null, null)

    val successAlert = AlertDialog.Builder(context)
    successAlert.setTitle("")
    successAlert.setPositiveButton(context.getString(R.string.dialog_action_ok), null)
    successAlert.setCancelable(false)
    successAlert.setTitle("")
    successAlert.setMessage(R.string.image_saved_success_message)
    // This later call replaces the OK button set above, so the shown button uses R.string.ok and
    // dismisses the dialog.
    successAlert.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
    val dlg = successAlert.create()
    dlg.setCanceledOnTouchOutside(false)
    dlg.show()
}

/**
 * Inserts a MediaStore image row marked pending, writes the JPEG, then clears the flag so other
 * apps see the finished image. If the source cannot be decoded, it returns before inserting, so no
 * empty row is created.
 */
fun saveImageToMediaStore(sourceFilePath: String, fileName: String, filePath: String, context: Context) {
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.RELATIVE_PATH, filePath)
        put(MediaStore.Images.Media.IS_PENDING, true)
    }

    val bitmap = BitmapFactory.decodeFile(sourceFilePath) ?: return
    val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

    if (uri != null) {
        context.contentResolver.openOutputStream(uri)?.let { outputStream ->
            try {
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.close()

                // Clearing IS_PENDING publishes the image. It comes after the stream is closed so
                // readers never see a half-written file.
                values.put(MediaStore.Images.Media.IS_PENDING, false)
                context.contentResolver.update(uri, values, null, null)

                // Reads back the file path MediaStore chose, so that path can be passed to the
                // media scanner.
                val writtenPath = context.contentResolver.query(
                    uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null
                )?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
                if (writtenPath != null) {
                    MediaScannerConnection.scanFile(context, arrayOf(writtenPath), null, null)
                }

                val successAlert = AlertDialog.Builder(context)
                successAlert.setTitle("")
                successAlert.setPositiveButton(context.getString(R.string.dialog_action_ok), null)
                successAlert.setCancelable(false)
                successAlert.setTitle("")
                successAlert.setMessage(R.string.image_saved_success_message)
                successAlert.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                val dlg = successAlert.create()
                dlg.setCanceledOnTouchOutside(false)
                dlg.show()

            } catch (e: Exception) {
                e.printStackTrace()
                runCatching { outputStream.close() }
                // On failure the pending row is deleted so no broken entry stays in shared
                // storage.
                context.contentResolver.delete(uri, null, null)
            }
        }
    }
}
