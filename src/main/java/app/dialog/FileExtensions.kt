package app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/** Extension forms of the file helpers in FileUtilsKt.kt. */
fun Bitmap.saveBitmapToFile(folder: File, fileName: String): Uri = saveBitmapToFile(this, folder, fileName)

fun Context.getTempDir(): File = getTempDir(this)
