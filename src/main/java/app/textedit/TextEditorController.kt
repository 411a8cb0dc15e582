/*
 * Manages the text overlays on a card: which one is selected, each view's style, the zoom of
 * controls and magnifier, and resizing by the expansion handle. selectView and clearSelection swap
 * a view's content touch listener between a MultiTouchListener for the selected view and a
 * TextViewTouchListener for the others, and show or hide its border, close and expansion controls.
 * Colour and shadow calls act on selectedView and record into styles, keyed by view id. onTouch
 * turns drags on the selected view's handle into frame size changes. It then measures how the text
 * wraps and calls adjustHeight to fit the frame height.
 */
package app.textedit

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView
import app.util.CrashReportHelper
import java.lang.Math as MathHelpers
import app.textedit.gestures.MultiTouchListener
import text.style.ColorSource
import text.style.TextProperties
import app.textedit.views.GuidelineView
import app.textedit.views.MagnifierView
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Builder values are copied once in the initializers, so changing the builder afterwards has no
 * effect on the controller.
 */
class TextEditorController(builder: Builder) : OnTouchListener {
    val context: Context = builder.context
    val parentLayout: RelativeLayout = builder.parentLayout
    var magnifierView: RelativeLayout = builder.imageMagnifierView
    private var imageViewHolder: ViewGroup = builder.imageViewHolder
    private var guidelineView: GuidelineView = builder.guidelineView
    private var guidelinesEnabled: Boolean = builder.guidelinesEnabled

    /**
     * The view whose controls are shown and whose content has a MultiTouchListener. While it is
     * null, colour, shadow and resize calls return without acting.
     */
    var selectedView: View? = null
    /**
     * DRAG starts only on a one-finger down on the handle. A second finger more than 10 px away
     * switches to ZOOM, which ends resizing until the next down.
     */
    private var touchMode: TouchMode = TouchMode.NONE
    /**
     * Distance between the first two pointers when the second one touched; it is only compared
     * against 10 to choose ZOOM.
     */
    private var pinchDistance: Float = 1.0f

    @JvmField var listener: TextChangeListener? = null
    /**
     * Created with the controller's context; setZoom attaches it to magnifierView before zooming
     * it.
     */
    var overlayView: MagnifierView? = MagnifierView(context)
    @JvmField var transformListener: TransformListener? = null
    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Read by ImageColorListener to send a picked colour to the text or to the background.
     */
    @JvmField var colorTarget: ColorTarget = ColorTarget.TEXT_COLOR
    /**
     * LinkedHashMap keeps insertion order; textPropertiesMap refers to this same map object.
     */
    val styles: MutableMap<Int?, TextProperties> = LinkedHashMap()


    /**
     * Pointer position at ACTION_DOWN, in the handle's coordinates; every move measures its offset
     * from here, not from the previous move.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Set on the first counted move to true when the vertical offset beats the horizontal one, and
     * kept for the rest of the gesture.
     */
    private var isVertical: Boolean = false
    private var isFirstMove: Boolean = false
    private var activePointerId: Int = 0

    // ── Zoom state ────────────────────────────────────────────────────────────
    var scale: Float = 1f
    private var isScaled: Boolean = false
    /**
     * Only these views have their close and expansion icons scaled by scaleControls; allViews
     * plays no part in that.
     */
    @JvmField var textViews = ArrayList<View>()
    var allViews = ArrayList<View>()

    /**
     * A new pivot on a scaled or rotated view moves where it is drawn. The origin is mapped
     * through the view matrix before and after the change, and with translateBy false the
     * difference is taken off the translation so the view stays in place. Example: at scaleX 2,
     * moving pivotX from 0 to 50 maps the origin 50 px further left, so dx is -50 and translationX
     * grows by 50.
     */
    fun updatePivot(view: View, newPivotX: Float, newPivotY: Float, translateBy: Boolean) {
        val points = floatArrayOf(0f, 0f)
        view.matrix.mapPoints(points)

        view.pivotX = newPivotX
        view.pivotY = newPivotY

        val newPoints = floatArrayOf(0f, 0f)
        view.matrix.mapPoints(newPoints)

        val dx = newPoints[0] - points[0]
        val dy = newPoints[1] - points[1]

        if (!translateBy) {
            view.translationX -= dx
            view.translationY -= dy
        }
    }

    /**
     * With no selection the key is null. A view with no stored entry gets a fresh TextProperties
     * that is not put into styles.
     */
    fun currentStyle(): TextProperties {
        val id = selectedView?.id
        return styles[id] ?: TextProperties()
    }

    /**
     * Records the colour source on the view's stored properties, plus the index and name for a
     * palette pick, then colours the text. If the lookup finds no properties, only the colour
     * changes. The name is taken one above the index, so index 0 gives "white".
     */
    fun applyTextColor(color: Int, sourceType: ColorSource, index: Int?) {
        val selectedParent = selectedView ?: return
        val properties = CrashReportHelper.lookup(selectedParent, styles) as TextProperties?
        if (properties != null)
            properties.textColorSource = sourceType
        if (index != null) {
            if (properties != null) {
                properties.textColorListIndex = index
            }
            if (properties != null) {
                properties.textColorName = getColorName(index + 1)
            }
        }
        val textView = selectedParent.findViewById<TextView>(R.id.contentTextView)
        textView.setTextColor(color)
    }

    /**
     * Same steps as applyTextColor, but on the textBG fields and the background of the
     * textBackground frame.
     */
    fun applyBackground(color: Int, sourceType: ColorSource, index: Int?) {
        val selectedParent = selectedView ?: return
        val properties = CrashReportHelper.lookup(selectedParent, styles) as TextProperties?
        if (properties != null)
            properties.textBGColorSource = sourceType
        if (null != index) {
            if (properties != null) {
                properties.textBGColorListIndex = index
            }
            if (properties != null) {
                properties.textBGColorName = getColorName(index)
            }
        }
        val viewBackground = selectedParent.findViewById<FrameLayout>(R.id.textBackground)
        viewBackground.setBackgroundColor(color)
    }

    fun inflateTextView(): View {
        // Inflated with no root, so the layout's root attributes do not become layout params until
        // the caller adds the view to a parent.
        val view = layoutInflater.inflate(R.layout.item_text_editor_textview, null)
        view.findViewById<TextView>(R.id.contentTextView)
        return view
    }

    /**
     * Compares ids only: false when nothing is selected, and true for any view that shares the
     * selected view's id.
     */
    fun isSelected(rootView: View): Boolean {
        return selectedView?.id == rootView.id
    }

    fun hideControls(view: View?) {
        if (view != null) {
            setControlsVisible(view, false)
        }
    }

    /**
     * Resource 0 clears the border background, and the visible flag is also kept as the border's
     * tag.
     */
    fun setControlsVisible(view: View, visible: Boolean) {
        val close = view.findViewById<LinearLayout>(R.id.textViewClose)
        val border = view.findViewById<FrameLayout>(R.id.txtFrameBorder)
        val expansion = view.findViewById<LinearLayout>(R.id.textViewExpansion)

        border.setBackgroundResource(if (visible) R.drawable.text_editor_text_view_border else 0)
        close.visibility = if (visible) View.VISIBLE else View.GONE
        expansion.visibility = if (visible) View.VISIBLE else View.GONE
        border.tag = visible
    }

    /**
     * The old selection is cleared first, which restores its TextViewTouchListener. A view without
     * a txtFrameLayout still becomes selected but gets no gestures or controls.
     */
    fun selectView(target: View) {
        clearSelection()
        selectedView = target
        val frame = target.findViewById<FrameLayout>(R.id.txtFrameLayout) ?: return
        selectedView?.let { setupGestures(it, frame) }
        setControlsVisible(target, true)
    }

    /**
     * Gives the old selection's content a TextViewTouchListener again, replacing the
     * MultiTouchListener that setupGestures installed.
     */
    fun clearSelection() {
        selectedView?.let {
            hideControls(it)
            it.findViewById<TextView>(R.id.contentTextView)
                .setOnTouchListener(TextViewTouchListener(this, it))
        }
        selectedView = null

    }


    /**
     * resizedView is the whole item and is what the listeners receive. childView is its frame: the
     * MultiTouchListener moves it, and its content text view receives that listener.
     */
    fun setupGestures(resizedView: View, childView: View) {
        val contentTextView = childView.findViewById<TextView>(R.id.contentTextView)

        val multiTouchListener = MultiTouchListener(
            null,
            parentLayout,
            guidelinesEnabled,
            true,
            false,
            context
        ).apply {
            targetView = childView
            gestureCallback = object : MultiTouchListener.GestureCallback {
                override fun onRemoveView() {
                    listener?.onViewRemoved(resizedView)
                }

                override fun onEditText() {
                    // Edit requests are passed on only while this frame still belongs to the
                    // current selection.
                    if (childView == selectedView?.findViewById<FrameLayout>(R.id.txtFrameLayout)) {
                        val text = contentTextView.text.toString()
                        listener?.onTextEdited(resizedView, text)
                    }
                }

                override fun onStyleText() {
                    val text = contentTextView.text.toString()
                    listener?.onTextStyled(resizedView, text, contentTextView.currentTextColor)
                }
            }
        }

        // multiTouchCallback is set on the class rather than on this listener, so each call
        // replaces it for every MultiTouchListener. Scale and rotate events go to
        // transformListener, and guideline changes redraw guidelineView.
        MultiTouchListener.multiTouchCallback = object : MultiTouchListener.MultiTouchCallback {
            override fun onScaled(scaledView: View) {
                transformListener?.onViewScaled(scaledView)
            }

            override fun onRotated(rotatedView: View) {
                transformListener?.onViewRotated(rotatedView)
            }

            override fun onGuidelinesChanged(
                updateVertical: Boolean,
                updateHorizontal: Boolean
            ) {
                guidelineView.showHorizontalLine = updateHorizontal
                guidelineView.showVerticalLine = updateVertical
                guidelineView.invalidate()
            }

            override fun onViewChanged(view: View) {
            }

        }
        contentTextView.setOnTouchListener(multiTouchListener)
    }

    /**
     * Stores the flag when properties are found, then draws a dark grey shadow of radius 4 offset
     * by 3,3, or removes it with radius 0.
     */
    fun setShadow(enabled: Boolean) {
        val view = selectedView ?: return
        val b = CrashReportHelper.lookup(view, styles) as TextProperties?
        b?.hasShadow = enabled
        val textView = view.findViewById<TextView>(R.id.contentTextView)
        if (enabled) {
            textView.setShadowLayer(4f, 3f, 3f, Color.DKGRAY)
        } else {
            textView.setShadowLayer(0f, 0f, 0f, 0)
        }
    }

    // ── Zoom / Scale ──────────────────────────────────────────────────────────

    /**
     * Applies the zoom factor to the magnifier and the control buttons.
     * isScaled is true for every factor other than 1.
     */
    fun setZoom(factor: Float) {
        isScaled = factor != 1f
        scale = factor

        // The overlay gets its parent before the factor is applied; both calls are skipped while
        // overlayView is null.
        overlayView?.setParentView(magnifierView)
        overlayView?.applyZoom(factor)

        // Scale the close and expansion buttons
        scaleControls(factor)
    }


    /**
     * Sets scaleX and scaleY of each text view's close and expansion icons to the factor; the text
     * itself is not scaled.
     */
    fun scaleControls(factor: Float) {
        for (tv in textViews) {
            val btnClose = tv.findViewById<ImageView>(R.id.imageTextViewClose)
            val btnExpand = tv.findViewById<ImageView>(R.id.imageTextViewExpansion)
            btnClose.scaleX = factor
            btnClose.scaleY = factor
            btnExpand.scaleX = factor
            btnExpand.scaleY = factor
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // onTouch (on the expansion handle)
    // ─────────────────────────────────────────────────────────────────────────

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Every path returns true, so the event is consumed even when nothing is selected or the
        // touch is off the handle.
        val selected = selectedView ?: return true
        val textView = selected.findViewById<View>(R.id.contentTextView) as AutoResizeTextView
        // only touches on the expansion handle of the selected view resize it

        val touchedId = view.id
        val expansionView = selected.findViewById<LinearLayout>(R.id.textViewExpansion)
        if (expansionView == null || touchedId != expansionView.id) return true

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                touchMode = TouchMode.DRAG
                textView.setMaxLines(0)
                textView.minLines = 1
                downX = event.x
                downY = event.y
                isFirstMove = true
                // The id is kept so that later moves read the same finger even if pointer indices
                // shift.
                activePointerId = event.getPointerId(0)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                val dx = event.getX(0) - event.getX(1)
                val dy = event.getY(0) - event.getY(1)
                // Example: pointers 6 px apart across and 8 px apart down give exactly 10, which
                // is not above 10, so the mode stays DRAG.
                pinchDistance = sqrt(dy * dy + dx * dx)
                if (pinchDistance > 10.0f) {
                    touchMode = TouchMode.ZOOM
                }
            }

            // Lifting any pointer ends the gesture, so resizing stops until a new ACTION_DOWN even
            // while a finger stays down.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                touchMode = TouchMode.NONE
                isFirstMove = false
                moveCount = 0
            }

            MotionEvent.ACTION_MOVE -> {
                val frameLayout = selected.findViewById<FrameLayout>(R.id.txtFrameLayout)
                if (touchMode == TouchMode.DRAG && frameLayout != null) {
                    // Size limits go back to their defaults on each move; the horizontal branch
                    // below may pin them to the current size.
                    textView.minTextSize = textView.minimumDefaultTextSize
                    textView.maximumTextSize = textView.maximumDefaultTextSize
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    val x = event.getX(pointerIndex)
                    val y = event.getY(pointerIndex)
                    val dx = MathHelpers.round(x - downX)
                    val dy = MathHelpers.round(y - downY)
                    // The first three moves of a gesture are consumed without resizing, and the
                    // axis is chosen on the fourth.
                    if (moveCount < 3) {
                        moveCount++
                        return true
                    }
                    if (isFirstMove) {
                        isFirstMove = false
                        isVertical = abs(dy) > abs(dx)
                    }
                    // Offsets run from the down point and are added in full to the frame's current
                    // measured size, and halved to its position. Example: dx 20 on a 300 px wide
                    // frame at x 100 gives width 320 and x 110.
                    val newX = (dx.toFloat() / 2.0f) + frameLayout.getX()
                    val newY: Float = (dy.toFloat() / 2.0f) + frameLayout.getY()
                    val newHeight = frameLayout.measuredHeight + dy
                    val newWidth = frameLayout.measuredWidth + dx
                    // The size limits below are minSizePx and maxSizePx, each widened by extra,
                    // which is twice text_view_margin.
                    val extra = (context.resources.getDimension(R.dimen.text_view_margin) * 2).toInt()

                    val parent = frameLayout.parent as ViewGroup
                    val hCenter = parent.measuredWidth / 2f
                    val vCenter = parent.measuredHeight / 2f

                    // Width changes only inside the limits, and only while the horizontal
                    // translation is under half the parent width, unless the change makes the
                    // frame wider.
                    if (newWidth <= maxSizePx + extra && minSizePx + extra <= newWidth
                        && (abs(frameLayout.translationX) < hCenter || newWidth > frameLayout.measuredWidth)
                    ) {
                        // Vertical mode resizes the frame directly. Horizontal mode pins the text
                        // size to its current value, so the text rewraps instead of rescaling.
                        if (isVertical) {
                            frameLayout.layoutParams.width = newWidth
                            frameLayout.x = newX
                        } else {
                            textView.maximumTextSize = textView.textSize
                            textView.minTextSize = textView.textSize
                            // Narrowing stops once the text view would be narrower than the text
                            // size; widening is always allowed.
                            if (textView.measuredWidth + dx >= textView.textSize || dx > 0) {
                                frameLayout.layoutParams.width = newWidth
                                frameLayout.x = newX
                            }
                        }
                    }
                    // Height uses the same limits and half-parent rule, but only vertical mode
                    // changes it. Horizontal mode leaves the height to the rewrap step below.
                    if (newHeight <= maxSizePx + extra && minSizePx + extra <= newHeight
                        && (abs(frameLayout.translationY) < vCenter || newHeight > frameLayout.measuredHeight)
                    ) {
                        if (isVertical) {
                            frameLayout.layoutParams.height = newHeight
                            frameLayout.y = newY
                            // Only vertical resizes report onViewScaled here.
                            transformListener?.onViewScaled(frameLayout)
                        } else {
                            textView.maximumTextSize = textView.textSize
                            textView.minTextSize = textView.textSize
                        }
                    }
                    // Re-centres the pivot on the new size and compensates translation so the
                    // frame does not jump when scaled or rotated.
                    updatePivot(
                        frameLayout,
                        frameLayout.layoutParams.width / 2f,
                        frameLayout.layoutParams.height / 2f, false
                    )
                    frameLayout.requestLayout()

                    // Horizontal mode measures how tall the text wraps at the text view's width
                    // minus both margins. Measured sizes are still those of the last layout pass,
                    // because requestLayout only schedules the next pass.
                    if (!isVertical) {
                        val lineMargin = (2 * context.resources.getDimension(R.dimen.text_view_margin)).toInt()
                        val availableWidth = textView.measuredWidth - lineMargin
                        val textSize = textView.textSize
                        textView.textPaint = textView.paint
                        textView.textPaint.setTypeface(textView.typeface)
                        textView.textPaint.setTextSize(textSize)

                        var builder: StaticLayout.Builder =
                            StaticLayout.Builder.obtain(
                                textView.text,
                                0,
                                textView.text.length,
                                textView.textPaint,
                                availableWidth
                            ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                                .setLineSpacing(
                                    textView.lineSpacingAdd,
                                    textView.lineSpacingMultiplier
                                ).setIncludePad(
                                    true
                                )


                        // setUseLineSpacingFromFallbacks exists only from API 28.
                        if (Build.VERSION.SDK_INT >= 28) {
                            builder = builder.setUseLineSpacingFromFallbacks(true)
                        }

                        val layout = builder.build()
                        // Positive when the wrapped text needs more height than the text view now
                        // has.
                        val heightDiff = layout.height - textView.measuredHeight
                        // When narrowing, the frame only grows, to fit taller text. When widening,
                        // the height changes by heightDiff whenever that is below 3 dip, which
                        // covers every shrink. Example: heightDiff -40 while widening lowers the
                        // frame by 40 px if the result stays inside the limits.
                        if (dx < 0) {
                            if (heightDiff > 0) {
                                adjustHeight(frameLayout, heightDiff, lineMargin, this)
                            }
                            return true
                        } else {
                            if (heightDiff < CrashReportHelper.toPixels(1, 3.0f).toInt()) {
                                adjustHeight(frameLayout, heightDiff, lineMargin, this)
                            }

                            return true
                        }

                    }
                }
            }

        }
        return true
    }

    /**
     * Positions 1 to 10 have names; every other value, including 0 and negatives, gives
     * "no_color".
     */
    fun getColorName(index: Int): String {
        return when (index) {
            1 -> "white"
            2 -> "black"
            3 -> "pink"
            4 -> "red"
            5 -> "orange"
            6 -> "yellow"
            7 -> "green"
            8 -> "cyan"
            9 -> "blue"
            10 -> "violet"
            else -> "no_color"
        }
    }

    /**
     * Positions 2 to 12 have names; every other value, 1 included, gives "Roboto".
     */
    fun getFontName(index: Int): String {
        return when (index) {
            2 -> "Cutive Mono"
            3 -> "Sawarabi Gothic"
            4 -> "Sawarabi Mincho"
            5 -> "Tenali Ramakrishna"
            6 -> "Indie Flower"
            7 -> "Cormorant Garamond"
            8 -> "Tangerine"
            9 -> "Pinyon Script"
            10 -> "Marck Script"
            11 -> "Lato"
            12 -> "Noto Sans"
            else -> "Roboto"
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Constants / enums
    // ─────────────────────────────────────────────────────────────────────────

    enum class TouchMode(label: Int) { NONE(0), DRAG(1), ZOOM(2) }

    enum class ColorTarget { TEXT_COLOR, BACKGROUND_COLOR }

    // ─────────────────────────────────────────────────────────────────────────
    // Callback interfaces
    // ─────────────────────────────────────────────────────────────────────────

    interface TextChangeListener {
        fun onViewSelected(view: View)
        fun onViewRemoved(view: View)
        fun onFontChanged(fontIndex: Int)
        fun onColorChanged(color: Int)
        fun onTextEdited(view: View, newText: String?)
        fun onTextStyled(view: View, newText: String?, color: Int)
        /**
         * Clicked and touched have empty defaults, so implementers need not override them.
         */
        fun onTextViewClicked(view: View) {}
        fun onTextViewTouched(view: View) {}
    }

    interface TransformListener  {
        fun onViewScaled(view: View)
        fun onViewRotated(view: View)
        /**
         * Start and end hooks have empty defaults; this class calls only the scale and rotate
         * callbacks.
         */
        fun onTransformStart(view: View) {}
        fun onTransformEnd(view: View) {}
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Builder
    // ─────────────────────────────────────────────────────────────────────────

    class Builder(
        val context: Context,
        val parentLayout: RelativeLayout,
        val guidelineView: GuidelineView,
        var imageMagnifierView: RelativeLayout,
        var imageViewHolder: ViewGroup
    ) {
        /**
         * Read once when the controller is built and passed to every MultiTouchListener that
         * setupGestures creates.
         */
        var guidelinesEnabled: Boolean = true
    }


    /**
     * The 70 and 700 dip limits are converted once, when the companion is first used, and are
     * shared by every controller and by TextViewLayoutListener.
     */
    companion object {
        @JvmField
        val minSizePx = CrashReportHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 70.0f).toInt()
        @JvmField
        val maxSizePx = CrashReportHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 700.0f).toInt()

        /**
         * textViewHeight is a difference added to the current layout-param height, so a negative
         * value shrinks the frame. The result must stay between minSizePx and maxSizePx, each
         * widened by margin, or nothing changes. Example: with minSizePx 210 and margin 48, height
         * 300 plus 40 gives 340, which is kept because it is at least 258.
         */
        fun adjustHeight(
            frameLayout: View,
            textViewHeight: Int,
            margin: Int,
            textEditorController: TextEditorController
        ) {
            val newHeight = frameLayout.getLayoutParams().height + textViewHeight
            val extra = minSizePx + margin
            if (newHeight <= maxSizePx + margin && extra <= newHeight) {
                frameLayout.getLayoutParams().height = newHeight
                // translateBy is true here, so the pivot moves without the translation
                // compensation that the drag path applies.
                textEditorController.updatePivot(
                    frameLayout,
                    frameLayout.getLayoutParams().width / 2f,
                    frameLayout.getLayoutParams().height / 2f,
                    true
                )
                frameLayout.requestLayout()
            }
        }


    }

    /**
     * Counts the moves consumed at the start of the current gesture, up to 3; it is reset when a
     * pointer lifts.
     */
    private var moveCount = 0


    /** Told how many text views the card holds after one is added. */
    interface TextCountListener {
        fun onTextCountChanged(count: Int)
    }

    @JvmField var textCountListener: TextCountListener? = null

    /** Styles of the text views by view id, and the layout the text views sit in. */
    @JvmField val textPropertiesMap: MutableMap<Int?, TextProperties> = styles
    @JvmField val textContainer: RelativeLayout = parentLayout

    /** Whether the card is zoomed (any zoom factor but 1). */
    val zoomed: Boolean get() = isScaled

    /** The view the texts are drawn over (the card's photo), for the colour dropper's snapshot. */
    val editorView: ViewGroup get() = imageViewHolder
}
