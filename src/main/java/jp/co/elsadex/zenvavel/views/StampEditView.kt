/*
 * Draws the editor's stamp and turns touches into edits of it. The coordinate chain has three
 * steps: stamp pixels go through editor.transform into frame coordinates, then the frame offset
 * moves them into view coordinates. toStamp runs that chain backwards for touch points. The view
 * keeps only per-gesture state: erase buffers, and the transform snapshot with its start points.
 * The stamp bitmap, the matrix and the history live in the editor. attachEditor must run first;
 * until then drawing and touches do nothing.
 */
package jp.co.elsadex.zenvavel.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.stamp.command.EraseCommand
import app.stamp.command.TransformCommand
import app.stamp.engine.StampEditor
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Draws the stamp of the attached editor over the crop frame, through the editor's transform
 * (stamp pixels to frame coordinates). In ERASE mode a finger rubs the stamp out with the brush
 * size chosen in the editor; in TRANSFORM mode one finger moves it and two fingers scale and
 * rotate it. Each finished stroke or gesture is pushed to the editor's history.
 */
class StampEditView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Null until attachEditor runs; while it is null, onDraw returns early and onTouchEvent
     * returns false.
     */
    private var editor: StampEditor? = null
    /**
     * Reused on every onDraw, so drawing allocates no Matrix.
     */
    private val drawMatrix = Matrix()
    /**
     * Bitmap filtering smooths the stamp when the transform scales or rotates it.
     */
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    /**
     * CLEAR sets every pixel the stroke covers to transparent in the target bitmap; the round cap
     * and join make the brush a disc.
     */
    private val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * Non-null only between ACTION_DOWN and ACTION_UP/CANCEL of one erase stroke; eraseCanvas
     * draws into this bitmap.
     */
    private var erasedImage: Bitmap? = null
    private var eraseCanvas: Canvas? = null
    /**
     * Kept in stamp pixels and redrawn whole on each event. Clearing already-cleared pixels again
     * changes nothing, so the repeats are harmless.
     */
    private val erasePath = Path()
    /**
     * Each MOVE applies the gesture to a copy of this snapshot instead of to the last result, so
     * steps never stack up.
     */
    private val startTransform = Matrix()
    private var startX = 0f
    private var startY = 0f
    private var startDistance = 0f
    private var startAngle = 0f
    /**
     * True only while two fingers began more than 10 px apart; it switches MOVE from dragging to
     * scale and rotate.
     */
    private var pinching = false

    /**
     * Shows the editor's stamp. Unless keepTransform is set, the stamp goes back to where it was
     * cut: the crop rectangle of the frame, scaled from capture pixels to frame coordinates.
     */
    fun attachEditor(editor: StampEditor, keepTransform: Boolean = false) {
        this.editor = editor
        if (!keepTransform) {
            // Example: getScale 2 with cropRect at (100, 40) gives scale 0.5. Stamp pixel (0, 0)
            // lands at (100, 40) and pixel (200, 0) at (200, 40).
            val scale = 1f / editor.getScale(editor.baseImage)
            val initial = Matrix()
            initial.setScale(scale, scale)
            initial.postTranslate(editor.cropRect.left.toFloat(), editor.cropRect.top.toFloat())
            editor.initialTransform = initial
            // transform gets its own copy, so later gestures leave initialTransform unchanged.
            editor.transform = Matrix(initial)
        }
        invalidate()
    }

    // The frame's origin in this view's coordinates (both views share a parent).
    private fun frameOffsetX(editor: StampEditor) = (editor.frameRect.left - left).toFloat()
    /**
     * frameRect and this view's left/top share the parent's coordinates. Example: frameRect.left
     * 50 and left 20 put the frame's origin at x 30 here.
     */
    private fun frameOffsetY(editor: StampEditor) = (editor.frameRect.top - top).toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val editor = editor ?: return
        drawMatrix.set(editor.transform)
        drawMatrix.postTranslate(frameOffsetX(editor), frameOffsetY(editor))
        canvas.drawBitmap(editor.stampImage, drawMatrix, bitmapPaint)
    }

    /**
     * Undoes onDraw's mapping: it removes the frame offset first, then applies the inverse of
     * editor.transform.
     */
    private fun toStamp(editor: StampEditor, x: Float, y: Float): FloatArray {
        val inverse = Matrix()
        editor.transform.invert(inverse)
        val point = floatArrayOf(x - frameOffsetX(editor), y - frameOffsetY(editor))
        inverse.mapPoints(point)
        return point
    }

    /**
     * Returning true keeps later events of the gesture coming to this view. In any other mode the
     * touch is left for others.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val editor = editor ?: return false
        return when (editor.mode) {
            StampEditor.EditMode.ERASE -> erase(editor, event)
            StampEditor.EditMode.TRANSFORM -> transform(editor, event)
            else -> false
        }
    }

    private fun erase(editor: StampEditor, event: MotionEvent): Boolean {
        val point = toStamp(editor, event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each stroke draws on a fresh mutable copy. That copy becomes editor.stampImage
                // as it goes, and on UP it is the bitmap stored in history.
                val image = editor.stampImage.copy(Bitmap.Config.ARGB_8888, true)
                erasedImage = image
                eraseCanvas = Canvas(image)
                // The clamp keeps any stepSize inside brushSizes. An empty brushSizes makes
                // coerceIn throw, because its bounds become 0 and -1.
                val brush = editor.brushSizes[editor.stepSize.coerceIn(0, editor.brushSizes.size - 1)]
                // Turns the brush from dp into stamp pixels, with the factor 2 making it a radius.
                // Example: brush 10, density 2 and a transform scale of 0.5 give 10·2·2/0.5 = 80
                // stamp px, which shows as 40 screen px.
                eraserPaint.strokeWidth = brush * 2 * resources.displayMetrics.density / editor.transform.mapRadius(1f)
                erasePath.reset()
                erasePath.moveTo(point[0], point[1])
                // The 0.1 px segment lets a tap with no movement still erase a dot.
                erasePath.lineTo(point[0] + 0.1f, point[1])
            }
            MotionEvent.ACTION_MOVE -> erasePath.lineTo(point[0], point[1])
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A stroke whose DOWN this view never saw has nothing to commit.
                val image = erasedImage ?: return true
                // The transform is copied so later gestures cannot change the stored entry.
                editor.history.push(EraseCommand(image, Matrix(editor.transform)))
                erasedImage = null
                eraseCanvas = null
                editor.updateListener?.onChanged()
                editor.repaintListener?.onRepaint()
                return true
            }
        }
        // DOWN, MOVE and the other pointer actions all redraw the whole path and show the result.
        val image = erasedImage ?: return true
        eraseCanvas?.drawPath(erasePath, eraserPaint)
        editor.stampImage = image
        invalidate()
        return true
    }

    private fun transform(editor: StampEditor, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startTransform.set(editor.transform)
                startX = event.x
                startY = event.y
                pinching = false
            }
            // A third finger changes nothing. The snapshot is retaken so the pinch starts from any
            // drag already done.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                startTransform.set(editor.transform)
                startDistance = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                startAngle = angle(event)
                // The 10 px floor keeps the later distance/startDistance ratio from blowing up.
                pinching = startDistance > 10f
            }
            MotionEvent.ACTION_MOVE -> {
                val matrix = Matrix(startTransform)
                if (pinching && event.pointerCount >= 2) {
                    // Pivots must be in frame coordinates, since editor.transform maps into the
                    // frame.
                    val midX = (event.getX(0) + event.getX(1)) / 2 - frameOffsetX(editor)
                    val midY = (event.getY(0) + event.getY(1)) / 2 - frameOffsetY(editor)
                    // Example: fingers 100 px apart at the start and 150 px now give a scale of
                    // 1.5 about their midpoint.
                    val scale = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / startDistance
                    matrix.postScale(scale, scale, midX, midY)
                    matrix.postRotate(angle(event) - startAngle, midX, midY)
                } else if (!pinching) {
                    // event.x is pointer 0. If pinching is set but one finger is left, the stamp
                    // stays at the snapshot.
                    matrix.postTranslate(event.x - startX, event.y - startY)
                }
                editor.transform = matrix
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger left on screen carries on moving the stamp from where it is now.
                val remaining = if (event.actionIndex == 0) 1 else 0
                startTransform.set(editor.transform)
                startX = event.getX(remaining)
                startY = event.getY(remaining)
                pinching = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Pushed even when nothing moved, so a plain tap adds a history entry.
                editor.history.push(TransformCommand(editor.stampImage, Matrix(editor.transform)))
                editor.updateListener?.onChanged()
                editor.repaintListener?.onRepaint()
            }
        }
        return true
    }

    /**
     * atan2 gives -180 to 180 degrees. A jump from 179 to -179 rotates by -358, which is the same
     * as rotating by 2.
     */
    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(0) - event.getY(1)).toDouble(), (event.getX(0) - event.getX(1)).toDouble())).toFloat()
}
