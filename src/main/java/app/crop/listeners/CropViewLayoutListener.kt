/*
 * Sets up the crop view's image transform once, on the first layout pass, when measured sizes are
 * known. A stored baseMatrix is restored as it is. Otherwise the bitmap is scaled to fit, centred,
 * and zoom limits are derived from that fit. The result goes into the view and its saved, current
 * and temp matrices, and only then does the view start receiving touches.
 */
package app.crop.listeners

import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.view.ViewTreeObserver
import jp.co.elsadex.zenvavel.wideIntegration.components.CustomCropView

class CropViewLayoutListener(private val cropView: CustomCropView): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so that later layout passes do not reset the user's pan and zoom.
        cropView.cropView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        var viewWidth: Float = (cropView.cropView.getParent() as ViewGroup).measuredHeight * 0.75f
        val bitmap = (cropView.cropView.getDrawable() as BitmapDrawable).bitmap

        val baseMatrix = cropView.baseMatrix
        if (baseMatrix != null) {
            cropView.cropView.setImageMatrix(baseMatrix)
            cropView.savedMatrix.set(baseMatrix)
            cropView.currentMatrix.set(baseMatrix)
            cropView.tempMatrix.set(baseMatrix)
        } else {
            // Fit the longer side of the bitmap into the target size
            val bitmapSize: Int
            // Portrait bitmaps fit their height to 75% of the parent height. Landscape or square
            // ones fit their width to the view width, so 4000x3000 into 1080 gives a scale of
            // 0.27.
            if (bitmap.height > bitmap.width) {
                bitmapSize = bitmap.height
            } else {
                viewWidth = cropView.cropView.getMeasuredWidth().toFloat()
                bitmapSize = bitmap.width
            }
            val scale: Float = viewWidth / bitmapSize
            // Centre the image, shifted up by 2.5% of the view height
            val dy: Float = (cropView.cropView.getMeasuredHeight() - bitmap.height * scale) / 2f - (cropView.cropView.getMeasuredHeight() * 0.025).toFloat()
            val dx: Float = (cropView.cropView.getMeasuredWidth() - bitmap.width * scale) / 2f
            val matrix = cropView.cropView.getImageMatrix()
            matrix.postScale(scale, scale)
            matrix.postTranslate(dx, dy)
            cropView.cropView.setImageMatrix(matrix)
            cropView.cropView.getDrawable()
            // Zoom is limited to between 0.2x and 5x the fit scale; the restore branch leaves
            // these limits unchanged.
            cropView.minScale = cropView.getMatrixScale(matrix) * 0.2f
            cropView.maxScale = cropView.getMatrixScale(matrix) * 5f
            cropView.savedMatrix.set(matrix)
            cropView.currentMatrix.set(matrix)
            cropView.tempMatrix.set(matrix)
        }
        cropView.cropView.setOnTouchListener(cropView)
    }
}
