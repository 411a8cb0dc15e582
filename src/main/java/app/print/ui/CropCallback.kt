/*
 * Receives the result of a uCrop bitmap crop and turns it into print-ready image files. The
 * cropped file is decoded, rotated when a rotation is given, flattened onto white and saved to a
 * temp file. That file is read back, passed through the image view's color and filter matrices if
 * any are set, rendered with overlays, scaled to 1260 by 840 and saved again. The final path, an
 * optional path of a render without QR, and a resolution flag go to the listener, after which the
 * view reloads its current image. Decoding and crop failures are reported through onResult
 * instead.
 */
package app.print.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import app.dialog.ImageUtils
import app.dialog.getTempDir
import app.dialog.saveBitmapToFile
import com.elsadex.instaxwide.components.CustomImageView
import com.elsadex.instaxwide.components.WeldevikCardView
import com.yalantis.ucrop.callback.BitmapCropCallback
import printer.protocol.log.Logger

/**
 * A null rotation leaves the bitmap unturned; keepWithoutQr decides whether a second render
 * without QR is also saved.
 */
class CropCallback(val cardView: WeldevikCardView, val rotation: Int?, val imageView: CustomImageView, val keepWithoutQr: Boolean, val errorListener: CustomImageView.CropResultListener) : BitmapCropCallback {
    override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
        // True when the card's content holder is measured wider than the cropped image, e.g.
        // holder 1080 px against a 900 px crop gives true.
        val isOriginalResolution =
                (cardView.contentHolder.measuredWidth > imageWidth)

        val resultUriBmp = resultUri.path?.let { ImageUtils.decodeWithOrientation(it) }
        resultUriBmp?.let { rawBmp ->
            val resultBmp: Bitmap = rotation?.let { rotInt ->
                ImageUtils.rotate(rawBmp, rotInt)
            }?:rawBmp
            val flattenedBmp = ImageUtils.flattenToWhite(resultBmp)
            Logger.info("Dimension1 width= ${flattenedBmp.width} height= ${flattenedBmp.height}")
            val dir = flattenedBmp.saveBitmapToFile(imageView.context.getTempDir(), "ucrop_temp")
            // The flattened bitmap is recycled here; everything after this works from the saved
            // file at dir.path.
            flattenedBmp.recycle()
            var resultFilePath = dir.path
            var woQrImagePath : String ?= null
            var processed = false
            //Filter Code
            if(imageView.colorMatrix != null || imageView.filterMatrix != null){
                // The !! throws if the temp file just written cannot be decoded.
                val sourceBitmap: Bitmap = ImageUtils.decodeWithOrientation(resultFilePath)!!
                // A mutable copy is needed because a Canvas can only draw into a mutable bitmap.
                val resultBmp = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
                // With both matrices set, filterMatrix is post-concatenated onto a copy of
                // colorMatrix. With only one set, that one is used.
                val combinedMatrix = imageView.colorMatrix?.let { ColorMatrix(it) }?.apply {
                    imageView.filterMatrix?.let{
                        filter -> this.postConcat(filter) // Combine values
                    }
                } ?:imageView.filterMatrix
                // Non-null whenever either matrix is set, so processed becomes true in that case.
                combinedMatrix?.let { matrix ->
                    processed = true
                    // Apply Color Matrix
                    val canvas = Canvas(resultBmp)
                    val paint = Paint().apply {
                        colorFilter = ColorMatrixColorFilter(matrix)
                    }
                    // Draws the bitmap onto itself through the filter paint, replacing its pixels
                    // with the filtered colors.
                    canvas.drawBitmap(resultBmp, 0f, 0f, paint)
                    // The render with QR (true) is the one scaled to 1260 by 840; resultFilePath
                    // now points at this file.
                    ImageUtils.scale(imageView.renderWithOverlays(cardView, resultBmp, true), 1260, 840).saveBitmapToFile(imageView.context.getTempDir(), "ucrop_temp").also{
                        resultFilePath = it.path
                    }
                    // The render without QR is saved unscaled.
                    if(keepWithoutQr){
                        imageView.renderWithOverlays(cardView, resultBmp, false).saveBitmapToFile(imageView.context.getTempDir(), "ucrop_temp_wo_qr").also{
                            woQrImagePath = it.path
                        }
                    }
                }
            }
            // Reached only when both matrices are null; the same render, scale and save steps then
            // run on the unfiltered bitmap.
            if(!processed){
                val sourceBitmap = ImageUtils.decodeWithOrientation(resultFilePath)!!
                ImageUtils.scale(imageView.renderWithOverlays(cardView, sourceBitmap, true), 1260, 840).saveBitmapToFile(imageView.context.getTempDir(), "ucrop_temp").also{
                    resultFilePath = it.path
                }
                if(keepWithoutQr){
                    imageView.renderWithOverlays(cardView, sourceBitmap, false).saveBitmapToFile(imageView.context.getTempDir(), "ucrop_temp_wo_qr").also{
                        woQrImagePath = it.path
                    }
                }
            }
            errorListener.onResultDetails(resultFilePath, woQrImagePath, isOriginalResolution)
            // The !! throws if the view has no current uri.
            imageView.loadImage(imageView.currentUri!!, false)
        } ?: run {
            // Reached when the result uri has no path or its file cannot be decoded.
            errorListener.onResult("bitmap loading ${resultUri.path} returned null. on Crop error occurred.")
        }
    }
    override fun onCropFailure(t: Throwable) {
        // Falls back to a fixed message when the throwable has no localized message.
        errorListener.onResult(t.localizedMessage?:"On CropFailure Occurred")
    }
}
