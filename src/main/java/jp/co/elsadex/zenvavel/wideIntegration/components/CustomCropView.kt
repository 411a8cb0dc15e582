/*
 * A FrameLayout that inflates a layout containing an ImageView and moves, pinch-scales and rotates
 * that image by editing one Matrix from touch events. onTouch snapshots the live matrix into
 * savedMatrix when a gesture starts and rebuilds the live matrix from that snapshot on every move,
 * so each frame applies the total offset since the start rather than adding small steps. rotate()
 * turns the same live matrix about the view centre. croppedImageUri saves what the ImageView
 * currently shows as a PNG in the temp directory. Every touch event is also passed to a
 * GestureDetector built with DoubleTapListener.
 */
package jp.co.elsadex.zenvavel.wideIntegration.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.FrameLayout
import android.widget.ImageView
import app.stamp.StyleAttrs
import app.font.image.ImageFilesKt.getTempDir
import app.font.image.ImageFilesKt.saveBitmap
import app.crop.listeners.DoubleTapListener
import com.elsadex.weldevikLinkWide.R
import java.lang.Math.toDegrees
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

class CustomCropView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), OnTouchListener {

    /**
     * Assigned in init from the inflated layout; onTouch, rotate and croppedImageUri all act on
     * it.
     */
    var cropView: ImageView
    /**
     * The transform that onTouch and rotate edit and then push to cropView.imageMatrix.
     */
    @JvmField val matrix = Matrix()
    /**
     * Copy of matrix taken at ACTION_DOWN and at a wide enough second-finger down; each move
     * starts again from it.
     */
    @JvmField val savedMatrix = Matrix()
    @JvmField val tempMatrix = Matrix()
    private val MODE_DRAG = 1
    private val MODE_ZOOM = 2
    /**
     * 0 means no gesture, so ACTION_MOVE changes nothing.
     */
    private var mode = 0
    private val startPoint = PointF()
    private val midPoint = PointF()
    /**
     * Finger spacing at pinch start; the zoom factor on each move is the current spacing divided
     * by this value.
     */
    private var startDistance = 1f
    var minScale = 1f
    var maxScale = 5f
    /**
     * Scratch buffer that getMatrixScale overwrites on each call.
     */
    private var matrixValues: FloatArray
    /**
     * Holds x0, x1, y0, y1 of the first two pointers at second-finger down; cleared on down and
     * up.
     */
    private var pointerCoords: FloatArray? = null
    var baseMatrix: Matrix? = null
    private var startRotation = 0f
    private var currentRotation = 0f
    var gestureDetector: GestureDetector? = null
    val currentMatrix: Matrix
        get() = matrix

    companion object {
        @JvmStatic
        fun getCropView(view: CustomCropView): ImageView = view.cropView
    }

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, StyleAttrs.EMPTY, 0, 0)
        matrixValues = FloatArray(9)
        styledAttributes.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.custom_crop_image_layout, this)

        cropView = findViewById(R.id.cropImageView)

        gestureDetector = GestureDetector(getContext(), DoubleTapListener(this))
    }

    fun setImageSet(hasImage: Boolean) {
    }

    // Scale factor of a possibly rotated matrix
    fun getMatrixScale(matrix: Matrix): Float {
        // Example: a matrix scaled by 2 and rotated 90° has MSCALE_X 0 and MSKEW_Y 2, so the
        // result is sqrt(0 + 4) = 2.
        matrix.getValues(matrixValues)
        val scaleX = matrixValues[Matrix.MSCALE_X].toDouble().pow(2.0).toFloat()
        matrix.getValues(matrixValues)
        val skewY = matrixValues[Matrix.MSKEW_Y].toDouble().pow(2.0).toFloat()
        return sqrt((scaleX + skewY).toDouble()).toFloat()
    }

    fun rotate(angle: Float) {
        // The pivot is the view's centre in its own coordinates, which the image matrix
        // works in.
        val currentPivotX = cropView.width / 2f
        val currentPivotY = cropView.height / 2f
        // postRotate applies after the existing pan and zoom, so the turn happens about the view
        // centre as it appears on screen.
        matrix.postRotate(angle, currentPivotX, currentPivotY)
        cropView.imageMatrix = matrix
    }

    private fun getAngle(event: MotionEvent): Float {
        // Uses pointers 0 and 1, so the event must have at least two pointers; the result is in
        // degrees, from -180 to 180.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return toDegrees(atan2(y.toDouble(), x.toDouble())).toFloat()
    }

    private fun getDistance(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    val croppedImageUri: String get() {
        cropView.isDrawingCacheEnabled = true
        cropView.buildDrawingCache()
        // The drawing cache holds the image as displayed, with the matrix applied, not the
        // untransformed source bitmap.
        val bitmap = Bitmap.createBitmap(cropView.drawingCache)

        val filePath = saveBitmap(bitmap, getTempDir(context), "temp.png")
        return filePath.path
    }

    val imgMatrix: Matrix get() = cropView.imageMatrix

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(matrix)
                // Sets startPoint to (x, y) through the indexed set operator.
                startPoint[event.x] = event.y
                mode = MODE_DRAG
                pointerCoords = null
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Example: fingers 30 px apart give zoom mode; at 8 px the mode stays as it was,
                // but the pointer coordinates and start angle are still recorded.
                startDistance = getDistance(event)
                // Ignore pinches whose fingers start too close together
                if (startDistance > 10f) {
                    savedMatrix.set(matrix)
                    midPoint[(event.getX(0) + event.getX(1)) / 2] =
                        (event.getY(0) + event.getY(1)) / 2
                    mode = MODE_ZOOM
                }
                pointerCoords = FloatArray(4).apply {
                    this[0] = event.getX(0)
                    this[1] = event.getX(1)
                    this[2] = event.getY(0)
                    this[3] = event.getY(1)
                }
                startRotation = getAngle(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not drag until a new ACTION_DOWN.
                mode = 0
                pointerCoords = null
            }

            MotionEvent.ACTION_MOVE -> if (mode == MODE_DRAG) {
                matrix.set(savedMatrix)
                // Example: a finger now 50 px right of startPoint gives savedMatrix plus a 50 px
                // shift, however many moves came before.
                matrix.postTranslate(event.x - startPoint.x, event.y - startPoint.y)
            } else if (mode == MODE_ZOOM) {
                val newDistance = getDistance(event)
                if (newDistance > 10f) {
                    matrix.set(savedMatrix)
                    // Example: spacing growing from 100 px to 150 px scales by 1.5 about the
                    // midpoint fixed at pinch start.
                    val scale = newDistance / startDistance
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y)
                    currentRotation = getAngle(event)
                    // Example: a start angle of 10° and a current angle of 40° rotate the image
                    // 30° from the snapshot.
                    val angle = currentRotation - startRotation
                    matrix.postRotate(angle, midPoint.x, midPoint.y)
                }
            }
        }

        cropView.imageMatrix = matrix
        gestureDetector?.onTouchEvent(event)
        // Returning true claims the event stream, so the move and up events keep arriving here.
        return true
    }
}
