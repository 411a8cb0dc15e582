/*
 * Wraps a uCrop UCropView inflated from a layout, turns off its crop frame and grid, and can put a
 * stored Matrix back onto the crop image once loading finishes. The listener exposed as
 * transformImageListener reports the load result to ReadyCallback. On success it waits 120 ms,
 * records the first scale and applies boxMatrix. On failure it clears state and inflates a fresh
 * view. rotate and getImgMatrix act on the UCropView's crop image view.
 */
package jp.co.elsadex.zenvavel.wideIntegration.components

import android.content.Context
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elsadex.weldevikLinkWide.R
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView

class UCropImageView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    /**
     * Matrix to restore after a load; when null, the image keeps the fit that uCrop chose.
     */
    private var imageMatrix: Matrix? = null
    private var rotationAngle = DEFAULT_ROTATION
    var sourceUri: Uri? = null
    var currentUri: Uri? = null
        private set
    var cropView: UCropView? = null
    private var readyCallback: ReadyCallback? = null
    /**
     * Scale recorded after the first successful load and cleared on load failure.
     */
    private var initialScale: Float? = null
    var boxMatrix: Matrix?
        get() = imageMatrix
        set(value) { imageMatrix = value }
    var onReady: ReadyCallback?
        get() = readyCallback
        set(value) { readyCallback = value }
    var tempFileIndex = 0
    var outputUri: Uri? = null
    val uCropView: UCropView?
        get() = cropView

    init {
        initView()
    }

    fun setupCropView() = initView()

    /**
     * Each call inflates the layout into this FrameLayout and points cropView at the ucrop view it
     * finds.
     */
    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.custom_ucrop_image_layout, this)

        cropView = findViewById(R.id.ucrop)
    }

    fun rotate(angle: Int) {
        // postRotate adds to the current angle, and wrapping to the crop bounds then re-fits the
        // image so that it still covers the crop area.
        cropView!!.cropImageView.postRotate(angle.toFloat())
        cropView?.cropImageView?.setImageToWrapCropBounds(true)
    }

    fun getImgMatrix(): Matrix {

        // The !! throws a NullPointerException if cropView or its crop image view is null.
        return cropView?.cropImageView?.imageMatrix!!
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        cropView = findViewById(R.id.ucrop)
        cropView?.let {
            val overlay = it.overlayView
            val padding = 0
            // Zero padding makes the overlay cover the whole view.
            overlay.setPadding(
                padding,
                padding,
                padding,
                padding
            )
            overlay.setShowCropFrame(false)
            overlay.setShowCropGrid(false)
        }
    }

    private val transformListener: TransformImageView.TransformImageListener =
        object : TransformImageView.TransformImageListener {
            override fun onLoadComplete() {
                cropView?.setAlpha(1f)
                // Reported as soon as loading ends, before the 120 ms restore runs.
                if(readyCallback != null) readyCallback!!.onLoadResult(true)

                // Hide the image until a stored matrix has been restored
                if(imageMatrix != null) {
                    cropView?.cropImageView?.setImageToWrapCropBoundsAnimDuration(100)
                    cropView?.setAlpha(0f)
                }

                // A Handler created without a Looper posts to the current thread's looper; the
                // delay lets uCrop's own layout of the image settle before it is overwritten.
                Handler().postDelayed({
                    if(initialScale == null) {
                        initialScale =
                            cropView?.cropImageView?.currentScale ?: 1f
                    }
                    imageMatrix?.let {
                        val matrixValues = FloatArray(9)

                        it.getValues(matrixValues)
                        cropView?.cropImageView?.setImageToWrapCropBoundsAnimDuration(500)
                        // Cancelling the running animations stops the wrap animation started above
                        // from moving the image after the stored matrix is set.
                        cropView?.cropImageView?.cancelAllAnimations()
                        cropView?.cropImageView?.setImageMatrix(imageMatrix)
                        // Animates the restored image back inside the crop bounds if the stored
                        // matrix leaves part of that area uncovered, then makes the view visible
                        // again.
                        cropView?.cropImageView?.setImageToWrapCropBounds(true)
                        cropView?.setAlpha(1f)
                    }
                }, 120)
            }

            override fun onLoadFailure(e: Exception) {
                e.printStackTrace()
                if(readyCallback != null) readyCallback!!.onLoadResult(false)

                // Resets state except imageMatrix; readyCallback is cleared, so a caller must set
                // onReady again to hear about the next load.
                this@UCropImageView.removeAllViews()
                this@UCropImageView.rotationAngle = DEFAULT_ROTATION
                this@UCropImageView.sourceUri = null
                this@UCropImageView.currentUri = null
                this@UCropImageView.cropView = null
                this@UCropImageView.readyCallback = null
                this@UCropImageView.initialScale = null

                this@UCropImageView.initView()
                // The overlay settings are applied again because onFinishInflate does not run for
                // views inflated through initView.
                cropView?.overlayView?.let {
                    it.setPadding(0, 0, 0, 0)
                    it.setShowCropFrame(false)
                    it.setShowCropGrid(false)
                }
            }

            // Rotation and scale updates are not tracked.
            override fun onRotate(currentAngle: Float) { }
            override fun onScale(currentScale: Float) { }
        }

    val transformImageListener: TransformImageView.TransformImageListener
        get() = transformListener

    companion object {
        private const val DEFAULT_ROTATION = 0
    }

    interface ReadyCallback {
        fun onLoadResult(isLoaded: Boolean)
    }

    interface CropCallback {
        fun onCropped(uri: String)
        fun onCropError(error: String)
    }

    interface CropCallbacks : CropCallback

}
