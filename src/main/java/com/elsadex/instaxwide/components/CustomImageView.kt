/*
 * Hosts a uCrop UCropView that shows one photo. It loads the image into the crop image view, maps
 * rotation and zoom to 0..100 slider values, tints the image with colour matrices and flattens
 * overlay layers onto a bitmap. Loading goes from loadImage or loadWithCallbacks into prepareCrop,
 * which picks a new temporary output file, re-inflates the layout and hands the URI to the crop
 * view. The shared transformImageListener then reports success or failure and turns rotate and
 * scale events into progress. baseScale, filterMatrix and colorMatrix are shared state that the
 * zoom and colour methods read, and reset or a resetting load clears them.
 */
package com.elsadex.instaxwide.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.dialog.GlobalLayoutOnceListener
import app.textedit.views.GuidelineView
import app.print.ui.BlockableClickListener
import app.print.ui.ForwardingClickListener
import app.print.ui.ImageViewRefreshTask
import app.print.ui.InitScaleTask
import app.print.ui.SecondaryClickListener
import app.print.ui.TapGestureListener
import app.print.ui.UnblockTouchTask
import com.elsadex.weldevikLinkWide.R
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File
import kotlin.jvm.internal.Ref

class CustomImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface CropResultListener {
        fun onResult(uriString: String)
        fun onResultDetails(uriString: String?, outputUri: String?, fallback: Boolean)
    }

    /**
     * Called with true from onLoadComplete, and with false from onLoadFailure just before the view
     * resets itself.
     */
    interface LoadCallback {
        fun onLoadFinished(success: Boolean)
    }

    /**
     * Receives slider positions: for rotation 50 means no rotation and each step is 3.6 degrees;
     * scale progress runs from baseScale up to the crop view's maximum scale.
     */
    interface TransformListener {
        fun onScale2(scaleprogs: Int)
        fun onRotate2(rotateprogs: Int)
    }

    /**
     * Used as the wrap-to-bounds animation length in prepareCrop and, minus 100, as the delay
     * before InitScaleTask, which makes that delay 100 ms.
     */
    private val animationDuration = 200L
    /**
     * Set in init from the styleable integer through the Int overload of setTag, so the object tag
     * kept by View itself is left untouched.
     */
    private var tagValue = 0
    private var touchEnabled = true
    /**
     * Mirrors the last setImageTouchBlocked call; setTouchEnabled drives the same blocking button
     * without changing this flag.
     */
    @JvmField var imageTouchBlocked = false
    var cropView: UCropView? = null
        private set
    /**
     * File URI that the crop view is given as output; loadImage treats null as a sign that
     * prepareCrop has not run yet.
     */
    private var outputUri: Uri? = null
    /**
     * The current scale, recorded by the first zoomBy after a load or reset. The progress formulas
     * fall back to 1.0 while it is null, and onScale reports nothing until it is set.
     */
    @JvmField var baseScale: Float? = null
    /**
     * A copy of the last filter; setColours applies it after the brightness matrix.
     */
    @JvmField var filterMatrix: ColorMatrix? = null
    /**
     * A copy of the last brightness matrix; setFilter applies it before the filter.
     */
    @JvmField var colorMatrix: ColorMatrix? = null
    private lateinit var closeIcon: ImageView
    private var transformListener: TransformListener? = null
    /**
     * Number used in the temporary file name, so each prepareCrop writes to a new file; reset sets
     * it back to 0.
     */
    private var tempFileIndex = 0
    var currentUri: Uri? = null
        private set
    private var loadCallback: LoadCallback? = null
    private lateinit var textHolderLayout: RelativeLayout
    private lateinit var imageMagnifierHolder: RelativeLayout
    @JvmField var closeSelectionListener: View.OnClickListener? = null
    private lateinit var textEditGuidelineView: GuidelineView
    @JvmField var imageClickListener: View.OnClickListener? = null
    @JvmField var placeHolderTouchListener: View.OnClickListener? = null

    // Time when the view was created.
    @JvmField var creationTime = SystemClock.elapsedRealtime()
    

    /**
     * Helper Functions
     */
    fun getTagValue(): Int = tagValue
    fun getTextEditGuideline(): GuidelineView {
        return textEditGuidelineView
    }

    fun getTextEditHolderLayout(): RelativeLayout {
        return textHolderLayout
    }

    fun getImageColorMagnifierHolder(): RelativeLayout {
        return imageMagnifierHolder
    }

    fun getCurrentRotation(): Int {
        val currentAngle = cropView!!.getCropImageView().getCurrentAngle()
        // 50 stands for 0 degrees and each step is 3.6 degrees: -45 degrees gives 50 - 12.5 =
        // 37.5, truncated to 37. Only values in 0..100 inclusive are pushed to the listener, but
        // the raw value is returned either way.
        val rotationProgress = (50 + (currentAngle / 3.6f)).toInt()
        if (rotationProgress in 0..100) {
            transformListener?.onRotate2(rotationProgress)
        }
        return rotationProgress
    }

    fun getCurrentScaling(): Int {
        val maxScale = cropView!!.getCropImageView().getMaxScale()
        // If baseScale hasn't been set, fall back to a sensible default
        val base = baseScale ?: 1.0f
        val scaleRange = maxScale - base
        // Progress is the share of the way from the base to the maximum scale: base 1, max 3 and
        // current 2 give (2 - 1) / (2 / 100) = 50.
        val scaleProgress = ((cropView!!.getCropImageView().getCurrentScale() - base) / (scaleRange / 100f)).toInt()
        if (scaleProgress in 0..100) {
            transformListener?.onScale2(scaleProgress)
        }
        return scaleProgress
    }

    fun getProgressFromAngle(): Int {
        val currentAngle = cropView!!.getCropImageView().getCurrentAngle()
        // Uses the same mapping as getCurrentRotation, without reporting, and folds angles above
        // 180 back: 270 degrees gives 75 - 50 = 25, the same as -90 degrees, which gives -25 + 50
        // = 25.
        val rotationProgress = if (currentAngle <= 180.0f) {
            (currentAngle / 3.6f + 50).toInt()
        } else {
            (currentAngle / 3.6f - 50).toInt()
        }
        return rotationProgress
    }

    fun renderWithOverlays(
        layoutContainer: WeldevikCardView,
        baseBitmap: Bitmap,
        showQrCode: Boolean,
    ): Bitmap {
        // 1. Create the base canvas
        val combinedBitmap = Bitmap.createBitmap(baseBitmap.width, baseBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combinedBitmap)

        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }

        // Draw the background image
        canvas.drawBitmap(baseBitmap, 0f, 0f, paint)

        // Helper to draw a ViewGroup onto the canvas at the correct scale
        fun drawViewToCanvas(viewToDraw: ViewGroup) {
            // Empty groups are skipped. Each group is drawn at its measured size and then
            // stretched to the base bitmap, so a 400x300 group over a 1600x1200 image is scaled
            // four times. A group that has children but zero measured size makes createBitmap
            // throw.
            if (viewToDraw.childCount > 0) {
                val targetWidth = viewToDraw.measuredWidth
                val targetHeight = viewToDraw.measuredHeight

                val viewBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
                val viewCanvas = Canvas(viewBitmap)
                // Lays the group out at 0,0 of its parent at its measured size before drawing;
                // this also moves it there until its parent lays it out again.
                viewToDraw.layout(0, 0, targetWidth, targetHeight)
                viewToDraw.draw(viewCanvas)

                val scaledOverlay = Bitmap.createScaledBitmap(viewBitmap, baseBitmap.width, baseBitmap.height, true)
                canvas.drawBitmap(scaledOverlay, 0f, 0f, paint)
            }
        }

        // 1. Text Container Layout (Text overlays)
        drawViewToCanvas(layoutContainer.getTextContainerLayout())

        // 2. Foreground Icons Layout
        drawViewToCanvas(layoutContainer.getFGIconsLayout())

        // 3. QR Code View Holder
        if (showQrCode) {
            drawViewToCanvas(layoutContainer.getQRCodeViewHolder())
        }

        return combinedBitmap
    }

    /**
     * Touch Listeners
     */
    fun attachTouchListener() {
        // New mutable boxes, passed only to this TapGestureListener together with this view and
        // three numbers.
        val touchStartTime = Ref.LongRef()
        val touchStartX = Ref.FloatRef()
        val touchStartY = Ref.FloatRef()

        // With no cropView, no touch listener is attached.
        val cropImageView = cropView?.getCropImageView()
        cropImageView?.setOnTouchListener(
            TapGestureListener(
                this,
                touchStartTime,
                touchStartX,
                touchStartY,
                150,
                15,
                500
            )
        )
    }

    fun loadImage(uri: Uri, resetView: Boolean = false) {
        // Recorded first, because prepareCrop loads currentUri on the first call.
        currentUri = uri
        // The first image needs the crop view prepared with a file to crop into.
        if (outputUri == null) {
            // On this path resetView is ignored, and the crop area gets prepareCrop's 1.5 fallback
            // ratio.
            prepareCrop(null, null)
            return
        }

        if (!resetView) {
            // Without a reset, only the image URI of the existing crop image view changes;
            // baseScale and both colour matrices are kept.
            cropView?.getCropImageView()?.setImageUri(uri, outputUri)
        } else {
            cropView?.let { uCropView ->
                val cropImageView = uCropView.getCropImageView()
                // The ratio is read before resetCropImageView. It and the transform listener are
                // then set on the image view fetched afterwards.
                val targetAspectRatio = cropImageView.getTargetAspectRatio()

                uCropView.resetCropImageView()
                val newCropView = uCropView.getCropImageView()
                newCropView.setTransformImageListener(transformImageListener)
                newCropView.setTargetAspectRatio(targetAspectRatio)
                newCropView.setImageUri(uri, outputUri)

                val delayHandler = Handler(Looper.getMainLooper())
                // ImageViewRefreshTask runs on the main thread 200 ms later.
                delayHandler.postDelayed(ImageViewRefreshTask(this@CustomImageView), 200L)
            }

            baseScale = null

            // setFilter(null) still applies any colorMatrix. That is why colorMatrix is cleared
            // afterwards and clearColorFilter removes what setFilter set.
            filterMatrix = null
            setFilter(null)
            colorMatrix = null
            cropView?.let {
                it.getCropImageView().clearColorFilter()
                val currentCropView = it.getCropImageView()
                currentCropView.zoomOutImage(currentCropView.getMinScale())
            }

            // 50 is the zero-degree slider position; false skips wrapping the crop bounds.
            rotateTo(50, false)
        }
    }

    fun initViews() {
        // Inflate the custom layout first
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.custom_imageview_layout, this)

        // Initialize all views from the inflated layout
        cropView = findViewById(R.id.ucrop)
        closeIcon = findViewById(R.id.close_icon)

        // Set all listeners
        closeIcon.setOnClickListener(SecondaryClickListener(this))
        // Applies the current selection and touch flags to the newly inflated overlay and blocking
        // button.
        setSelection(isSelected)
        setTouchEnabled(touchEnabled)

        // Create the programmatic layouts
        textHolderLayout = RelativeLayout(context)
        imageMagnifierHolder = RelativeLayout(context)
        textEditGuidelineView = GuidelineView(context)

        // Apply parent params and add them as children
        val matchParentParams = LayoutParams(-1, -1)
        imageMagnifierHolder.setLayoutParams(matchParentParams)
        textEditGuidelineView.setLayoutParams(matchParentParams)
        textHolderLayout.setLayoutParams(matchParentParams)
        addView(textHolderLayout)
        addView(imageMagnifierHolder)
        // Added last, the guideline view draws above the text and magnifier holders.
        addView(textEditGuidelineView)

        // Attach top-level listeners
        attachTouchListener()

        // Set blocking view listener
        findViewById<Button>(R.id.touchBlockingView).setOnClickListener(BlockableClickListener(this))

        // Set up the placeholder logic
        val placeholder = findViewById<FrameLayout>(R.id.placeHolder)
        placeholder.setOnClickListener(ForwardingClickListener(this))
        val placeholderIcon = findViewById<ImageView>(R.id.placeholderIcon)
        val scalar = PlaceholderScaler(placeholder, placeholderIcon)
        // PlaceholderScaler compares measured sizes, so it waits for the first global layout.
        placeholderIcon.getViewTreeObserver()
            .addOnGlobalLayoutListener(GlobalLayoutOnceListener(placeholderIcon, scalar))

        // Set the post-load animation duration
        cropView?.getCropImageView()?.setImageToWrapCropBoundsAnimDuration(750L)
    }

    fun reset() {
        // Removes every child, including the text, magnifier and guideline layers, so references
        // taken earlier from the getters no longer belong to this view; initViews builds new ones.
        removeAllViews()
        tempFileIndex = 0
        outputUri = null
        currentUri = null
        cropView = null
        loadCallback = null
        transformListener = null
        baseScale = null
        filterMatrix = null
        colorMatrix = null
        initViews()  // Reinitialize after clearing
    }

    /**
     * Import & Image Edit Methods
     */
    private val transformImageListener: TransformImageView.TransformImageListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            // 0 is VISIBLE; the fade takes alpha to 1 over 100 ms.
            cropView?.setVisibility(0)
            val animator = cropView?.animate()?.alpha(1.0f)?.setDuration(100L)
            animator?.setInterpolator(AccelerateInterpolator())

            loadCallback?.onLoadFinished(true)

            // Handler() uses the calling thread's looper. InitScaleTask runs 100 ms later and
            // UnblockTouchTask 800 ms later on the main thread.
            val initScalar1 = Handler()
            initScalar1.postDelayed(
                InitScaleTask(this@CustomImageView),
                animationDuration - 100
            )

            val initScalar2 = Handler(Looper.getMainLooper())
            initScalar2.postDelayed(UnblockTouchTask(this@CustomImageView), 800L)
        }

        override fun onLoadFailure(e: Exception) {
            // Print the stack trace to Logcat
            e.printStackTrace()

            // Reported before reset, because reset clears loadCallback along with the whole
            // layout.
            loadCallback?.onLoadFinished(false)
            reset()
        }

        override fun onRotate(currentAngle: Float) {
            if (transformListener != null) {
                // Forwards only values strictly between 0 and 100, while getCurrentRotation also
                // passes 0 and 100: 90 degrees gives 75.
                val rotationProgress = (50 + (currentAngle / 3.6f)).toInt()
                if (rotationProgress > 0 && rotationProgress < 100) {
                    transformListener?.onRotate2(rotationProgress)
                }
            }
        }

        override fun onScale(currentScale: Float) {
            // Only report progress once the base scale is known.
            if (transformListener != null && baseScale != null) {
                // Uses the same progress formula as getCurrentScaling.
                val maxScale = cropView!!.getCropImageView().getMaxScale()
                val base = baseScale ?: 1.0f
                val scaleRange = maxScale - base

                val currentProgress = ((currentScale - base) / (scaleRange / 100f)).toInt()
                if (currentProgress in 0..100) {
                    transformListener?.onScale2(currentProgress)
                }
            }
        }
    }

    init {
        // Index 0 defaults to tagValue, which is still 0 here; initViews then builds the hierarchy
        // during construction.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView, 0, 0)
        setTag(typedArray.getInteger(0, tagValue))
        typedArray.recycle()
        initViews()
    }

    fun prepareCrop(originalWidth: Float?, originalHeight: Float?) {
        // The first call writes tempUCROP1.png, the next tempUCROP2.png, and so on, in the app's
        // external files directory; the !! throws when that directory is unavailable.
        tempFileIndex++

        val cacheDir = context.getExternalFilesDir(".Temp")!!

        val fileName = "tempUCROP$tempFileIndex.png"

        val tempFile = File(cacheDir, fileName)

        outputUri = Uri.fromFile(tempFile)

        // Re-inflation yields a fresh UCropView, so nothing of the previous crop view's transform
        // is kept.
        this.removeAllViews()
        this.initViews()

        cropView?.let { uCropView ->
            val cropOverlayView = uCropView.getOverlayView()
            cropOverlayView.setPadding(0, 0, 0, 0)
            cropOverlayView.setShowCropFrame(false)
            cropOverlayView.setShowCropGrid(false)
            // Hide the crop overlay.
            cropOverlayView.visibility = INVISIBLE

            val cropImageView = uCropView.getCropImageView()
            cropImageView.setTransformImageListener(transformImageListener)
            cropImageView.setImageToWrapCropBoundsAnimDuration(animationDuration)

            // Only the ratio matters: 1200 x 800 gives 1.5, the same value the fallback uses when
            // either size is null.
            if (originalWidth != null && originalHeight != null) {
                val aspectRatio = originalWidth / originalHeight
                cropImageView.setTargetAspectRatio(aspectRatio)
            } else {
                val fallbackAspectRatio = 1.5f
                cropImageView.setTargetAspectRatio(fallbackAspectRatio)
            }
            // Touch stays blocked until the load-complete handler's delayed task. With no
            // currentUri, no image is requested but the crop view is still shown.
            this.setImageTouchBlocked(true)
            currentUri?.let { cropImageView.setImageUri(it, outputUri) }
            uCropView.visibility = VISIBLE
        }

        // The placeholder is hidden whether or not an image was requested.
        findViewById<View>(R.id.placeHolder).visibility = GONE
    }

    fun rotateTo(rotateTo: Int, isRotateFromUI: Boolean = true) {
        // Calculate the target angle (-180 to 180 degrees)
        val desiredAngle = if (rotateTo < 50) {
            (0 - (50 - rotateTo)) * 3.6f
        } else {
            (rotateTo - 50) * 3.6f
        }

        // Rotate by the difference from the current angle.
        val angleDelta = desiredAngle - cropView!!.getCropImageView().getCurrentAngle()

        // postRotate is relative, so the difference is passed: from 30 degrees, a target of -90
        // rotates by -120.
        cropView?.getCropImageView()?.postRotate(angleDelta)

        // Slider changes wrap with animation; loadImage passes false to skip wrapping.
        if (isRotateFromUI) {
            wrapCropBounds(true)
        }
    }

    fun zoomBy(zoomToProgress: Int) {
        // The first zoom after a load or reset takes the current scale as progress 0.
        if (baseScale == null) {
            // This logic sets the baseScale for the current image.
            val image = cropView?.getCropImageView()
            baseScale = image?.getCurrentScale() ?: 1.0f
        }

        // Use the established baseScale for calculation
        val base = baseScale ?: 1.0f
        val maxScale = cropView!!.getCropImageView().getMaxScale()
        val scaleRange = maxScale - base

        // Base 1, max 3 and progress 50 give 1 + 50 * 0.02 = 2.
        val targetScale = base + (zoomToProgress * (scaleRange / 100f))

        cropView?.getCropImageView()?.zoomInImage(targetScale)
    }

    fun loadWithCallbacks(
        uri: Uri,
        originalWidth: Float,
        originalHeight: Float,
        listener: TransformListener?,
        callback: LoadCallback?
    ) {
        // Stored before prepareCrop, because the listener it attaches reads loadCallback and
        // transformListener on later events.
        loadCallback = callback
        currentUri = uri
        transformListener = listener

        prepareCrop(originalWidth, originalHeight)
    }

    fun setAspectRatio(width: Float, height: Float) {
        // Only the ratio counts; the bounds are re-wrapped, without animation, once an image URI
        // is set.
        cropView?.getCropImageView()?.setTargetAspectRatio(width / height)
        if (currentUri != null) {
            wrapCropBounds(false)
        }
    }

    fun wrapCropBounds(animate: Boolean = true) {
        // Pass the value directly to the UCrop method
        cropView?.getCropImageView()?.setImageToWrapCropBounds(animate)
    }

    override fun onFinishInflate() {
        // Runs when this view is inflated from XML, after init has already inflated the layout; it
        // looks up the crop view again and hides its frame and grid.
        super.onFinishInflate()
        // This method is called after the layout file is inflated and its top view is ready.
        cropView = findViewById(R.id.ucrop)

        cropView?.let { uCropView ->
            val cropOverlayView = uCropView.getOverlayView()
            cropOverlayView.setPadding(0, 0, 0, 0)
            cropOverlayView.setShowCropFrame(false)
            cropOverlayView.setShowCropGrid(false)
        }
    }

    fun setCloseSelectionListener(listener: View.OnClickListener) {
        closeSelectionListener = listener
    }

    fun setColours(brightness: ColorMatrix) {
        // Both matrices are copies, so later changes to the argument do not reach the view.
        // postConcat applies the filter to colours already shifted by brightness.
        colorMatrix = ColorMatrix(brightness)
        val combinedMatrix = ColorMatrix(brightness)
        // Note: This combines the new brightness matrix with any pre-existing filter matrix.
        filterMatrix?.let { combinedMatrix.postConcat(it) }
        // Throws when cropView is null, whereas setFilter skips in that case.
        cropView!!.getCropImageView().setColorFilter(ColorMatrixColorFilter(combinedMatrix))
    }

    fun setFilter(filterMatrix: ColorMatrix?) {
        // Keeps a copy. Without a colorMatrix the argument itself is applied; otherwise brightness
        // comes first and the filter after, as in setColours. With both null the colour filter is
        // cleared.
        this.filterMatrix = if (filterMatrix != null) ColorMatrix(filterMatrix) else null
        var matrix = filterMatrix
        colorMatrix?.let {
            matrix = ColorMatrix(it)
            filterMatrix?.let { p -> matrix!!.postConcat(p) }
        }
        cropView?.getCropImageView()?.colorFilter = if (matrix != null) ColorMatrixColorFilter(matrix!!) else null
    }

    fun setImageClickListener(listener: View.OnClickListener) {
        imageClickListener = listener
    }

    fun setImageTouchBlocked(blocked: Boolean) {
        // Shares touchBlockingView with setTouchEnabled, so whichever call runs last decides its
        // visibility.
        this.imageTouchBlocked = blocked

        val touchBlockingView = findViewById<Button>(R.id.touchBlockingView)
        touchBlockingView?.visibility = if (blocked) VISIBLE else GONE
    }

    fun setPlaceHolderTouchListener(listener: View.OnClickListener) {
        placeHolderTouchListener = listener
    }

    fun setSelection(isSelected: Boolean) {
        // Update the actual "selected" state of the view
        setSelected(isSelected)

        // overlay_view shows only while selected; if it is missing, the step is skipped.
        if (isSelected) {
            // If selected, SHOW the overlay_view
            val overlayView = this.findViewById<RelativeLayout>(R.id.overlay_view)
            overlayView?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            // If not selected, HIDE the overlay_view
            val overlayView = this.findViewById<RelativeLayout>(R.id.overlay_view)
            overlayView?.let {
                it.visibility = View.GONE
            }
        }
    }

    fun setTag(tag: Int) {
        // An Int overload separate from View.setTag(Object); it only stores tagValue.
        this.tagValue = tag
    }

    fun setTouchEnabled(enabled: Boolean) {
        this.touchEnabled = enabled

        if (enabled) {
            findViewById<Button?>(R.id.touchBlockingView)?.let {
                it.visibility = View.GONE
            }
        } else {
            findViewById<Button?>(R.id.touchBlockingView)?.let {
                it.visibility = View.VISIBLE
            }
        }
    }

    class PlaceholderScaler(val parent: FrameLayout, val placeholderIcon: ImageView): ()->Unit {
        override fun invoke() {
            // Compares with the parent's smaller side: in a 300 x 200 parent the limit is 140, so
            // a 160-pixel icon shrinks to 70 percent and a 140-pixel one stays as is.
            val smallestParentSide = if (parent.measuredWidth > parent.measuredHeight) parent.measuredHeight else parent.measuredWidth
            if (placeholderIcon.measuredHeight > (smallestParentSide * 0.7)) {
                placeholderIcon.setScaleX(0.7f)
                placeholderIcon.setScaleY(0.7f)
            }
        }
    }

    /** Shows another image in place of the current one, keeping or resetting the view's edits. */
    fun replaceImage(uri: Uri, resetView: Boolean) {
        loadImage(uri, resetView)
    }

    /** Brightness from a 0..100 slider, 50 unchanged: shifts R, G and B by up to ±127. */
    fun setBrightness(value: Int) {
        // 0 gives -127, 100 gives 127 and 75 gives 63.5; the offset column adds this to R, G and B
        // and leaves alpha unchanged.
        val shift = (value - 50) * 254f / 100f
        setColours(ColorMatrix(floatArrayOf(
            1f, 0f, 0f, 0f, shift,
            0f, 1f, 0f, 0f, shift,
            0f, 0f, 1f, 0f, shift,
            0f, 0f, 0f, 1f, 0f)))
    }

    fun setImageClickListener(listener: () -> Any?) {
        // The lambda's result is ignored.
        imageClickListener = View.OnClickListener { listener() }
    }

    /** Touches on the placeholder go to [listener] first; one it consumes is no click. */
    fun setPlaceHolderTouchListener(listener: View.OnTouchListener) {
        // Unlike the OnClickListener overload, which only stores placeHolderTouchListener, this
        // attaches to the placeholder at once.
        findViewById<FrameLayout>(R.id.placeHolder)?.setOnTouchListener(listener)
    }

    /** A [LoadCallback] under the name the collage uses. */
    interface LoadListener : LoadCallback

    /** Loads [uri] like [loadImage], and reports to [loadListener] when the image is shown. */
    fun loadImage(uri: Uri, isOriginal: Boolean, loadListener: LoadCallback? = null) {
        // A null listener replaces any stored callback. The two-argument call resolves to the
        // overload that needs no default, so it does not recurse; isOriginal becomes resetView.
        loadCallback = loadListener
        loadImage(uri, isOriginal)
    }

    /** Loads [uri] into a crop area of the given size (the cell's), with its listeners. */
    fun loadImageOnSize(uri: Uri, width: Int, height: Int, listener: TransformListener?, callback: LoadCallback?) =
        loadWithCallbacks(uri, width.toFloat(), height.toFloat(), listener, callback)

    companion object {
        const val defaultValue = 0
    }

    /** Lays the image out again after a load started or touch came back: measure and redraw. */
    fun refreshLayout() {
        // Requests a new measure of the crop view and of this view, then redraws.
        cropView?.requestLayout()
        requestLayout()
        invalidate()
    }

    /** Starts the first load of [uri] with its listeners, the crop area at the default aspect ratio. */
    fun startLoading(uri: Uri, listener: TransformListener?, callback: LoadCallback?) {
        // Works like loadWithCallbacks without sizes, so prepareCrop uses the 1.5 fallback ratio.
        loadCallback = callback
        currentUri = uri
        transformListener = listener
        prepareCrop(null, null)
    }
}
