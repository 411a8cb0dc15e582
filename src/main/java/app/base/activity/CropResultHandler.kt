/*
 * Handles the image view's crop result for a print fragment and reports up to three paths through
 * onResult. A crop error is only recorded in Crashlytics. A source-only result forwards sourcePath
 * at once. Otherwise, when captureView is given, the card's text and icon layers are flattened,
 * scaled over a compressed copy of the crop and saved, and the cropped path is reported either
 * resolved by the host or recompressed into the cache.
 */
package app.base.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.view.View
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CustomImageView
import com.elsadex.instaxwide.components.WeldevikCardView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util.CrashReportHelper
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * replaceOriginal decides whether the first path comes from host.resolvePath and the second
 * carries the original path, or the second is null.
 */
class CropResultHandler(
    val replaceOriginal: Boolean,
    val host: PrintFragment,
    val sourcePath: String,
    val onResult: (String?, String?, String?) -> Unit,
    val outputPath: String?,
    val captureView: View?,
) : CustomImageView.CropResultListener {

    /**
     * onResult is not called on error; only a Crashlytics record with code 2140 and the error text
     * as its description is made.
     */
    override fun onResult(error: String) {
        val logMessage = "Error on Ucrop cropping image in simple print error: $error"
        val exception = CrashReportHelper.newException("e")
        val logBuilder = CrashReportHelper.newLogBuilder("E: ")
        CrashReportHelper.appendErrorCode(exception, logBuilder, ", err code: ", 2140, ", desc: ")
        val crashlytics: FirebaseCrashlytics = CrashReportHelper.logAndGetCrashlytics(logBuilder, logMessage, "WeldevikWide", "nserror-code", 2140)
        crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
        crashlytics.setCustomKey("NSLocalizedDescription", logMessage)
        crashlytics.recordException(exception)
    }

    /**
     * The sourceOnly branch returns before any bitmap work, so captureView is never touched and
     * outputPath is passed through as the third path.
     */
    override fun onResultDetails(croppedPath: String?, outPath: String?, sourceOnly: Boolean) {
        if (sourceOnly) {
            if (replaceOriginal) {
                onResult.invoke(host.resolvePath(sourcePath), sourcePath, outputPath)
            } else {
                onResult.invoke(sourcePath, null, outputPath)
            }
            return
        }

        val imgUniqueId = UUID.randomUUID()
        // outPath wins when present; if both paths are null the !! throws NullPointerException.
        val outputUri = outPath ?: croppedPath!!

        // Draws the card's text and icon overlays onto the cropped image and saves the result
        val qrCodePath: String? = if (captureView == null) {
            null
        } else {
            // Hidden while the layers are drawn, and made visible again once the composite is
            // built.
            captureView.visibility = View.INVISIBLE
            // Needs an attached context and an available external cache dir, or the !! throws.
            val sourceDirectory = File(host.context!!.externalCacheDir!!.path, "src")
            if (!sourceDirectory.exists()) sourceDirectory.mkdir()
            // The photo is decoded from a copy compressed against 1260x840, so the overlay is
            // fitted to that copy rather than to the full-size crop.
            val sourceBitmap = BitmapFactory.decodeFile(ImageCompressor.compress(outputUri, sourceDirectory, TARGET_WIDTH, TARGET_HEIGHT))
            val overlayWithoutQr = host.requireView().findViewById<WeldevikCardView>(R.id.weldevikCardView).textContainerLayout
            val overlayWithQr = host.requireView().findViewById<WeldevikCardView>(R.id.weldevikCardView).fgIconsLayout
            val woQrPortion = arrayOf(overlayWithQr)

            // Sized to the text layer's measured size; both layers draw at the origin, text first
            // and icons over it.
            val mergedBitmap = Bitmap.createBitmap(overlayWithoutQr.measuredWidth, overlayWithoutQr.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mergedBitmap)
            overlayWithoutQr.draw(canvas)
            woQrPortion.forEach { it.draw(canvas) }

            // X and y scale independently, e.g. a 600x400 overlay over a 1260x840 photo scales by
            // 2.1 and 2.1 to cover it exactly, while other ratios stretch.
            val overlayScaled = Bitmap.createBitmap(mergedBitmap, 0, 0, mergedBitmap.width, mergedBitmap.height, Matrix().apply { postScale(sourceBitmap.width.toFloat() / mergedBitmap.width, sourceBitmap.height.toFloat() / mergedBitmap.height) }, false)
            mergedBitmap.recycle()

            // Photo drawn unscaled first, then the overlay on top at 0,0.
            val finalComposite = Bitmap.createBitmap(sourceBitmap.width, sourceBitmap.height, sourceBitmap.config)
            val compositeCanvas = Canvas(finalComposite)
            compositeCanvas.drawBitmap(sourceBitmap, Matrix(), null)
            compositeCanvas.drawBitmap(overlayScaled, 0f, 0f, null)
            sourceBitmap.recycle()
            overlayScaled.recycle()

            captureView.visibility = View.VISIBLE
            val fileName = "src_img_wo_qr"
            val isPng = fileName.endsWith(".png")
            // The name has no extension, so ".jpg" is appended and the same file in the ".Temp"
            // dir is overwritten on each call.
            val outputFile = File(host.context!!.getExternalFilesDir(".Temp")!!, fileName.let { if (it.endsWith(".png") || it.endsWith(".jpg")) it else "$it.jpg" })
            val written = try {
                FileOutputStream(outputFile).use { stream ->
                    finalComposite.compress(if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, stream)
                        .also { stream.flush() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // Last expression of the block, so qrCodePath is whatever f.n returns here, or null
            // when the file could not be written.
            if (written) ImageCompressor.compress(Uri.fromFile(outputFile).path!!, sourceDirectory, TARGET_WIDTH, TARGET_HEIGHT) else null
        }

        // This branch needs croppedPath to be non-null even when outPath was used for compositing.
        if (replaceOriginal) {
            val resolvedPath = host.resolvePath(croppedPath!!)
            onResult.invoke(resolvedPath, croppedPath, qrCodePath)
        } else {
            val directory = File(host.context!!.externalCacheDir?.path, "ucrop_cmp")
            // mkdir creates only this one level under the cache dir.
            if (!directory.exists()) directory.mkdir()
            val compressedPath = ImageCompressor.compress(croppedPath, directory, TARGET_WIDTH, TARGET_HEIGHT)
            onResult.invoke(compressedPath, null, qrCodePath)
        }
    }

    companion object {
        /**
         * Bounds passed to every ImageCompressor.compress call here.
         */
        private const val TARGET_WIDTH = 1260
        private const val TARGET_HEIGHT = 840
    }
}
