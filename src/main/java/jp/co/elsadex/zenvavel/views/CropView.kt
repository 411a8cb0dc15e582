package jp.co.elsadex.zenvavel.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.elsadex.weldevikLinkWide.R

/**
 * @brief A custom view to support cropping images.
 */
class CropView(context: Context, attrs: AttributeSet): View(context, attrs) {
    // コールバックを設定
    var cropViewCallback: CropViewCallback? = null

    // コーナーの配列 (0:左上、1:右上、2:右下、3:左下)
    private val corners = Array(4) { Point() }
    // ハンドルの配列
    private val handles = ArrayList<CropHandle>()
    // 初期化済みフラグ (初期化済みなら真、未初期化なら偽)
    private var initialized = false
    // 選択中のハンドル
    private var selectedHandle: CropHandle? = null
    // 切り取れる範囲
    private lateinit var croppableRect: Rect
    // ビューの幅
    var viewWidth = 0
    // ビューの高さ
    var viewHeight = 0

    /**
     * Reused on every draw instead of being allocated in onDraw.
     */
    private val targetRect = RectF()

    // ハンドルの半径(dp)
    private var handleRadius = 14.0f
    // ターゲットの半分のサイズ
    private var targetHalfSize = 1.0f
    // ストロークの太さ (dp)
    private var strokeWidth = 1.0f

    // 最小の大きさ（ピクセル）
    private var minWidth = 100
    /**
     * These are pixel values once init has scaled them.
     */
    private var minHeight = 100

    // ズームの制限
    private var scaleFactorLimit = 1.0f

    // ズーム機能
    private lateinit var scaleDetector: ScaleGestureDetector
    // スクロール機能
    private lateinit var gestureDetector: GestureDetector
    // 枠線ペイント
    private lateinit var borderPaint: Paint
    // 枠線内ペイント
    private lateinit var centerColorPaint: Paint
    // アイコン（ターゲットマーク）
    private lateinit var targetIcon: Bitmap

    /**
     * @brief A class to handle zoom operations
     */
    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * @brief Calculate zoom.
         * @param detector The scale gesture detector.
         * @return true: dispatch the event, false: otherwise.
         * @attention <<overridden>>
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // 変倍率計算
            var curScale = detector.scaleFactor * scaleFactorLimit
            // detector.scaleFactor is the change since the last event. A width of 300 with factor
            // 1.02 becomes 306, and the result is kept within 0.1 to 5.0 times.
            curScale = Math.max(0.1f, Math.min(curScale, 5.0f))

            // 現在の矩形情報を取得
            val rect = cropRect
            var centerX = rect.left.toFloat()
            centerX += rect.width() / 2.0f
            var centerY = rect.top.toFloat()
            centerY += rect.height() / 2.0f

            // 高さ、幅を直す
            var width = rect.width() * curScale
            // The minimum size is applied before the edge clamp, so a frame near an edge can still
            // end up smaller than minWidth/minHeight.
            if (width < minWidth) width = minWidth.toFloat()
            var height = rect.height() * curScale
            if (height < minHeight) height = minHeight.toFloat()

            // Example: center x 500 and width 306 give left 347 and right 653, with the fractions
            // truncated.
            var left = (centerX - width / 2).toInt()
            var right = (centerX + width / 2).toInt()
            var top = (centerY - height / 2).toInt()
            var bottom = (centerY + height / 2).toInt()

            // 補正
            if (left < 0) left = 0
            // Edges are clamped separately, so the frame shrinks at a view border rather than
            // shifting inward.
            if (left > this@CropView.width) left = this@CropView.width
            if (right < 0) right = 0
            if (right > this@CropView.width) right = this@CropView.width
            if (top < 0) top = 0
            if (top > this@CropView.height) top = this@CropView.height
            if (bottom < 0) bottom = 0
            if (bottom > this@CropView.height) bottom = this@CropView.height

            corners[0].set(left, top)
            corners[1].set(right, top)
            corners[2].set(right, bottom)
            corners[3].set(left, bottom)

            cropViewCallback?.onCropChanged()
            invalidate()
            return true
        }
    }

    /**
     * @brief A class to handle gestures in crop view.
     */
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        /**
         * @brief Consume the double tap without any action.
         * @param e The motion event.
         * @return true: dispatch the event, false: otherwise.
         * @attention <<overridden>>
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }

        /**
         * @brief This method is automatically called when the screen is touched.
         * @param e The motion event.
         * @return true: dispatch the event, false: otherwise
         * @attention <<overridden>>
         */
        override fun onDown(e: MotionEvent): Boolean {
            // Cleared on every down, so a drag that starts away from all handles moves the whole
            // frame.
            selectedHandle = null
            if (e.pointerCount == 1) {
                val x = e.x.toInt()
                val y = e.y.toInt()

                for (handle in handles) {
                    val center = handle.center
                    // The hit box is a square of side 3 × radius centred on the handle. With a 42
                    // px radius it is 126 px wide. When boxes overlap, the first handle in list
                    // order wins.
                    val px = center.x - handle.radius * 1.5
                    val py = center.y - handle.radius * 1.5
                    val dw = (handle.radius * 3).toDouble()
                    if (Rect(px.toInt(), py.toInt(), (dw + px).toInt(), (dw + py).toInt()).contains(x, y)) {
                        selectedHandle = handle
                        break
                    }
                }
            }
            return true
        }

        /**
         * @brief Move the handle.
         * @param e1 The first down motion event.
         * @param e2 The move motion event.
         * @param distanceX The distance X to scroll.
         * @param distanceY The distance Y to scroll.
         * @return true: dispatch the event, false: otherwise.
         * @attention <<overridden>>
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX is previous minus current position, so negating gives the finger's
            // movement. toInt drops sub-pixel steps on each event.
            var offsetX = -distanceX.toInt()
            var offsetY = -distanceY.toInt()

            // 選択されたハンドルがある場合
            if (null != selectedHandle) {
                // クロップのタイプをチェック
                val cropType = selectedHandle!!.type
                var newX = e2.x.toInt()
                var newY = e2.y.toInt()

                // 選択されたハンドルの合う方向制限
                when (cropType) {
                    // Keeps the dragged corner at least minWidth/minHeight from its neighbours.
                    // The view-edge clamp below runs afterwards and wins, so near an edge the
                    // frame can end up smaller than the minimum.
                    HandleTopLeft -> {
                        if (handles[1].center.x - newX < minWidth) {
                            newX = handles[1].center.x - minWidth
                        }
                        if (handles[3].center.y - newY < minHeight) {
                            newY = handles[3].center.y - minHeight
                        }
                    }

                    HandleTopRight -> {
                        if (newX - handles[0].center.x < minWidth) {
                            newX = handles[0].center.x + minWidth
                        }
                        if (handles[2].center.y - newY < minHeight) {
                            newY = handles[2].center.y - minHeight
                        }
                    }

                    HandleBottomRight -> {
                        if (newX - handles[3].center.x < minWidth) {
                            newX = handles[3].center.x + minWidth
                        }
                        if (newY - handles[1].center.y < minHeight) {
                            newY = handles[1].center.y + minHeight
                        }
                    }

                    HandleBottomLeft -> {
                        if (handles[2].center.x - newX < minWidth) {
                            newX = handles[2].center.x - minWidth
                        }
                        if (newY - handles[0].center.y < minHeight) {
                            newY = handles[0].center.y + minHeight
                        }
                    }
                }

                newX =
                    if (newX < 0) 0 else if (newX > width) width else newX
                handles[cropType].center.x = newX

                newY =
                    if (newY < 0) 0 else if (newY > height) height else newY
                handles[cropType].center.y = newY

                // ハンドルの対角にハンドルの位置を調整
                if (cropType == HandleTopLeft || cropType == HandleBottomRight) {
                    handles[3].center.x = handles[0].center.x
                    handles[1].center.x = handles[2].center.x

                    handles[1].center.y = handles[0].center.y
                    handles[3].center.y = handles[2].center.y
                } else {
                    handles[0].center.x = handles[3].center.x
                    handles[2].center.x = handles[1].center.x

                    handles[0].center.y = handles[1].center.y
                    handles[2].center.y = handles[3].center.y
                }
            } else {
                // 全体を移動する場合、指定距離の分だけ各ハンドルを移動させる
                // ただし、切り取れる範囲を超えない場合のみ
                if (handles[0].center.x + offsetX >= 0 && handles[1].center.x + offsetX <= croppableRect.right) {
                    // The four handles move only together. An axis is skipped for this event when
                    // the move would cross 0 or croppableRect, so the frame can stop short of an
                    // edge instead of touching it.
                    handles[0].center.x += offsetX
                    handles[1].center.x += offsetX
                    handles[2].center.x += offsetX
                    handles[3].center.x += offsetX
                }

                if (handles[0].center.y + offsetY >= 0 && handles[2].center.y + offsetY <= croppableRect.bottom) {
                    handles[0].center.y += offsetY
                    handles[1].center.y += offsetY
                    handles[2].center.y += offsetY
                    handles[3].center.y += offsetY
                }
            }

            // Notifies and redraws even when nothing moved.
            cropViewCallback?.onCropChanged()
            invalidate()
            return true
        }

        /**
         * @brief A fling gesture has been recognized
         * @param e1 The touch that started the fling.
         * @param e2 The touch that ended the fling.
         * @param velocityX Horizontal velocity of the fling (pixels/second)
         * @param velocityY Vertical velocity of the fling (pixels/second)
         * @return true if the event is consumed, else false
         * @attention <<overridden>>
         */
        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // A fling is consumed, so the frame stays where the last scroll left it.
            return true
        }

    }

    init {
        // density計算
        val density = resources.displayMetrics.density
        handleRadius *= density // 14dp = HandleRadius
        strokeWidth *= density // 1dp = StrokeWidth

        // サイズ計算
        minWidth = (minWidth * density).toInt()
        // Density is applied before truncating to whole pixels. At 1.5 the minimum becomes 150 px;
        // at 0.75 it becomes 75.
        minHeight = (minHeight * density).toInt()

        // クラスの準備
        scaleDetector = ScaleGestureDetector(context, scaleListener)
        gestureDetector = GestureDetector(context, gestureListener)

        // 枠線作成クラス
        borderPaint = Paint().also {
            it.isAntiAlias = true
            it.isDither = true
            it.strokeJoin = Paint.Join.MITER
            it.style = Paint.Style.STROKE
            it.color = Color.WHITE
            it.strokeWidth = strokeWidth
        }

        // 中央塗り潰しクラス
        centerColorPaint = Paint().also {
            it.style = Paint.Style.FILL
            it.color = Color.WHITE
        }

        // ターゲットアイコンを設定
        targetIcon = BitmapFactory.decodeResource(resources, R.drawable.target)

        // アイコンの1/2サイズよりターゲットの中心位置を算出する
        targetHalfSize =
            targetIcon.width / 2.0f

        // キャンバスの作成
        Canvas()

        isFocusable = true

        // ハンドルの作成
        handles.add(CropHandle(0, handleRadius, corners[0]))
        // Each handle keeps the corner Point itself as its center, so moving a handle moves
        // corners[i], which cropRect and onDraw read. List index, corner index, type and the
        // Handle* constants must stay equal, because handles[cropType] relies on it.
        handles.add(CropHandle(1, handleRadius, corners[1]))
        handles.add(CropHandle(2, handleRadius, corners[2]))
        handles.add(CropHandle(3, handleRadius, corners[3]))
    }

    /**
     * @brief A structure to contain information about a crop handle
     */
    internal inner class CropHandle(var type: Int, var radius: Float, var center: Point) {
        var icon: Bitmap
        var fillPaint: Paint = Paint()
        var strokePaint: Paint = Paint()

        init {
            fillPaint.run {
                style = Paint.Style.FILL
                color = Color.WHITE
            }
            strokePaint.run {
                style = Paint.Style.STROKE
                strokeWidth = 3.0f
                color = Color.WHITE
            }
            icon = BitmapFactory.decodeResource(resources, R.drawable.trim)
        }

    }

    /**
     * @brief 選択された部分が切り出し範囲として返される
     * @return 選択された部分の矩形範囲
     */
    val cropRect: Rect
        get() = Rect(
            Math.min(corners[HandleTopLeft].x, corners[HandleTopRight].x),
            Math.min(corners[HandleTopLeft].y, corners[HandleBottomLeft].y),
            Math.max(corners[HandleTopLeft].x, corners[HandleTopRight].x),
            Math.max(corners[HandleTopLeft].y, corners[HandleBottomLeft].y))

    /**
     * @brief Draw the crop border, the handles and the target icon.
     * @param canvas The canvas on which the shape will be drawn
     * @attention <<overridden>>
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw a rectangle to cover the image
        canvas.drawRect(
            corners[HandleTopLeft].x.toFloat(),
            corners[HandleTopLeft].y.toFloat(),
            corners[HandleBottomRight].x.toFloat(),
            corners[HandleBottomRight].y.toFloat(),
            borderPaint)

        // Draw the handles
        for (handle in handles) {
            val type = handle.type
            // Only the top-right corner (a filled circle with an outline) and the bottom-right
            // corner (the trim icon) are drawn. The other two corners have no marker but can still
            // be grabbed.
            if (type == HandleTopRight) {
                // 塗り潰しのブラシを、枠線色と同じにする
                handle.fillPaint.color = borderPaint.color
                val cx = handle.center.x
                val cy = handle.center.y
                canvas.drawCircle(cx.toFloat(),
                    cy.toFloat(), handle.radius, centerColorPaint)
                canvas.drawCircle(handle.center.x.toFloat(), handle.center.y.toFloat(), handle.radius,  handle.strokePaint)
            } else if (type == HandleBottomRight) {
                val cx = handle.center.x
                val cy = handle.center.y
                val r = handle.radius
                // The icon is stretched into a square of side 4 × radius centred on the corner.
                val rect = RectF(cx - r * 2, cy - r * 2, cx + r * 2, cy + r * 2)

                // アイコンを投入する
                canvas.drawBitmap(handle.icon, null, rect, handle.fillPaint)
            }
        }

        // ターゲットアイコンを描画する（中央のみ表示）
        targetRect.set(cropRect.centerX() - targetHalfSize, cropRect.centerY() - targetHalfSize,
            cropRect.centerX() + targetHalfSize, cropRect.centerY() + targetHalfSize)
        // The target icon is drawn at its own size, centred on cropRect.
        canvas.drawBitmap(targetIcon, null, targetRect, null)
    }

    /**
     * @brief Initialize the croppable area and the crop frame on the first size change.
     * @param viewW New width of this view
     * @param viewH New height of the view.
     * @param oldw Old width of this view
     * @param oldh Old height of the view.
     * @attention <<overridden>>
     */
    override fun onSizeChanged(viewW: Int, viewH: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(viewW, viewH, oldw, oldh)

        // If crop view has not been initialized
        if (!initialized) {
            // Runs on the first size change only. Later resizes leave croppableRect and the
            // corners unchanged.
            croppableRect = Rect(0, 0, viewW, viewH)
            viewWidth = width
            viewHeight = height

            // 初期状態では中央付近に枠を配置
            val h = viewHeight
            // The frame spans 1/5 to 4/5 of the width and 1/3 to 2/3 of the height, dividing
            // before multiplying. For 1080×1920 this gives x 216..864 and y 640..1280.
            corners[HandleTopLeft].x = viewWidth / 5
            corners[HandleTopLeft].y = h / 3
            corners[HandleTopRight].x = viewWidth / 5 * 4
            corners[HandleTopRight].y = h / 3
            corners[HandleBottomRight].x = viewWidth / 5 * 4
            corners[HandleBottomRight].y = h / 3 * 2
            corners[HandleBottomLeft].x = viewWidth / 5
            corners[HandleBottomLeft].y = h / 3 * 2

            // コールバックを呼ぶ
            cropViewCallback?.onCropChanged()

            // Only reached when the flag is false, so this sets it to true.
            initialized = !initialized
        }
    }

    /**
     * @brief This callback will be invoked when a touch event has occurred.
     * @param ev Touch event detected.
     * @return True if consumed the touch event, otherwise false.
     * @attention <<overridden>>
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The gesture detector is called on the left of ||, so both detectors receive every event.
        var event = scaleDetector.onTouchEvent(ev)
        event = gestureDetector.onTouchEvent(ev) || event

        // Runs once per gesture, when the finger is lifted.
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            super.performClick()
        }

        return event || super.onTouchEvent(ev)
    }

    /**
     * @brief click
     */
    override fun performClick(): Boolean {
        // Always reports the click as handled.
        super.performClick()
        return true
    }

    /**
     * @brief A callback class to receive crop frame update results
     */
    interface CropViewCallback {
        /**
         * @brief A callback function to receive crop frame update results
         */
        fun onCropChanged()
    }


    /**
     * @brief クロップ中央部の色を変更する
     * @param color 色
     */
    fun setCenterColor(color: Int) {
        // This colour fills the top-right handle's circle.
        centerColorPaint.color = color
        invalidate()
    }

    /** Smallest frame in dp; the height stays within maxHeight px once the frame is laid out. */
    fun setMinThickness(width: Int, height: Int, maxHeight: Int) {
        val density = resources.displayMetrics.density
        minWidth = (width * density).toInt()
        minHeight = (height * density).toInt().let { if (maxHeight > 0) it.coerceAtMost(maxHeight) else it }
    }

    companion object {
        /**
         * ハンドル(0:左上、1:右上、2:右下、3:左下)
         */
        private const val HandleTopLeft: Int = 0
        /**
         * These are indices into corners and handles, and they match CropHandle.type.
         */
        private const val HandleTopRight: Int = 1
        private const val HandleBottomRight: Int = 2
        private const val HandleBottomLeft: Int = 3
    }
}
