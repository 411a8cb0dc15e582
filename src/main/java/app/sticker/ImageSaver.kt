/*
 * Implements the font creation callback by writing bitmaps under app-specific external storage. A
 * created image gets a white background and is saved as one fixed JPEG that each call overwrites,
 * then its file Uri goes to ImageEditorActivity. A stamp image becomes a timestamped PNG icon
 * stored through iconDao, and the new icon count is logged. The picked-file, path and reset
 * callbacks do nothing.
 */
package app.sticker

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import app.print.history.FGIconEntity
import app.db.migration.PrintHistoryRepository
import app.dialog.token.QrPrintAnalytics
import app.dialog.token.ScreenName
import app.analytics.AnalyticsHolder
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import jp.co.elsadex.zenvavel.wideIntegration.util.FontCreationUserFlowModel
import app.font.callback.FontCreationCallback
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Receives Zenvavel results: created images open in the editor, and icons are saved to the icon
 * table.
 */
class ImageSaver internal constructor() : FontCreationCallback {

    override fun onFilePicked(message: String, context: Context) {
    }

    override fun onFontCreated(
        overlayImage: Bitmap,
        context: Context,
        userFlowModel: FontCreationUserFlowModel
    ) {
        // The copy is filled white before the overlay is drawn, so transparent pixels come out
        // white in the JPEG, which has no alpha. The source is recycled afterwards, so callers
        // must not use it again.
        val newBitmap = Bitmap.createBitmap(overlayImage.width, overlayImage.height, overlayImage.config)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(overlayImage, 0f, 0f, null)
        overlayImage.recycle()
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws.
        val path = context.getExternalFilesDir(".Images")!!
        var outFile = "Zenvavel_Temp.jpg"
        var png = false
        // The fixed name ends in .jpg, so this picks JPEG. The else branch appends .jpg to any
        // name with another ending.
        when {
            outFile.endsWith(".png") -> png = true
            outFile.endsWith(".jpg") -> png = false
            else -> outFile += ".jpg"
        }
        val file = File(path, outFile)
        // Write failures are only logged, and the editor is then not started.
        try {
            FileOutputStream(file).use { out ->
                newBitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val pathUri = Uri.fromFile(file)
        Intent(context, ImageEditorActivity::class.java).run {
            putExtra("printType", 3)
            putExtra("filePath", pathUri.toString())
            putExtra("zenvavelUserflowModel", userFlowModel)
            context.startActivity(this)
            ImageEditorActivity.defaultPrintType = ScreenName.ZENVAVEL_PRINT
        }
    }

    override fun onImageReady(stampImage: Bitmap, inverted: Boolean, context: Context) {

        //Create unique Image Name from timestamp
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS",
            Locale.JAPAN).format(System.currentTimeMillis())
        val path = context.getExternalFilesDir(".FGIcons")!!
        // The .png ending selects PNG below, so the stamp keeps its alpha channel.
        var outFile = "FG_ICON_" + timeStamp + ".png"
        var png = false
        when {
            outFile.endsWith(".png") -> png = true
            outFile.endsWith(".jpg") -> png = false
            else -> outFile += ".jpg"
        }
        val file = File(path, outFile)
        try {
            FileOutputStream(file).use { out ->
                stampImage.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        val pathUri: Uri = Uri.fromFile(file)
        // The stored path is the Uri's file path rather than the Uri string, and the inverted flag
        // is stored as isWhite.
        val iconEntity = FGIconEntity(iconPath = pathUri.path, extractedAt = Date(), isWhite = inverted)
        PrintHistoryRepository.getInstance().weldevikDataBase.iconDao.insert(iconEntity)

        val analytics = QrPrintAnalytics.getInstance()
        // The count is read after the insert, so it includes the icon just added.
        val count = PrintHistoryRepository.getInstance().getIconCount()
        if (analytics.loggingEnabled) {
            val bundle = Bundle()
            bundle.putInt("sketch_count", count)
            AnalyticsHolder.getInstance().logEvent("sketch_print_collection_add", bundle)
        }
    }

    override fun onPathSelected(fileUri: String?, context: Context) {
    }

    override fun onReset() {
    }
}
