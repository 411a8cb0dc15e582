/*
 * Keeps the icons placed in a container, tracks which one is active, wires gesture handling onto
 * it and reports scaling, rotation and clicks through FgIconCallback. Selecting an icon installs a
 * MultiTouchListener on its image and shows its editing controls. Clearing the selection hides
 * them and installs a dismiss listener that forwards clicks unless touch is disabled. A separate
 * touchListener resizes the active icon's frame from drag deltas, keeping it square and within
 * padded min/max bounds, and then re-pivots it the way FgIcon.setSizePercent does.
 */
package app.zenvavel.icon

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.textedit.gestures.MultiTouchListener
import com.elsadex.weldevikLinkWide.R
import kotlin.math.roundToInt
import app.util.CrashReportHelper
import kotlin.math.abs
import kotlin.math.sqrt

class IconEditor(val context: Context, val containerLayout: RelativeLayout, val fgIconCallback: FgIconCallback, val onSelectIconCallback: (FgIcon) -> Unit) {
    /**
     * True whenever the last applyScale call used a factor other than 1.
     */
    var isScaled: Boolean = false
    /**
     * While this is null, touchListener ignores events but still consumes them.
     */
    var activeIcon: FgIcon? = null
    var isTouchDisabled: Boolean = false
    /**
     * The drag anchor and the tracked pointer are set on ACTION_DOWN and read on every later move.
     */
    var downX = 0f
    var downY = 0f
    var pointerId = 0
    var touchMode: TouchMode = TouchMode.NONE
    /**
     * This value is recomputed when a second finger goes down and is used only to decide whether
     * to enter ZOOM.
     */
    var pinchDistance: Float = 1f
    val icons = mutableListOf<FgIcon>()
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * This is twice the text_view_margin dimension. It pads the MIN_SIZE/MAX_SIZE bounds during
     * drag resizing, and IconLayoutListener computes the same padding.
     */
    val textMargin = (context.resources.getDimension(R.dimen.text_view_margin) * 2).toInt()

    /**
     * Re-decodes the image file on the calling thread, but only for sticker-pack types 1 to 4.
     * Icons of any other type keep the bitmap they already have.
     */
    fun refreshBitmaps() {
        for (it in icons) {
            if (it.isStickerPack()) {
                (it.imageView).setImageBitmap(BitmapFactory.decodeFile(it.iconPath))
            }
        }
    }

    val touchListener = object : View.OnTouchListener {
        // Sets the width equal to the height so the frame stays square, moves the frame, and then
        // reports the scale change. Note that the Y coordinate comes before X in the parameter
        // list.
        private fun resizeIcon(iconFrame: FrameLayout, currentY: Float, currentX: Float, instance: IconEditor, height: Int) {
            iconFrame.layoutParams.height = height
            iconFrame.layoutParams.width = iconFrame.layoutParams.height
            iconFrame.y = currentY
            iconFrame.x = currentX
            instance.fgIconCallback.onIconScaled(iconFrame)
        }

        // The view parameter is shadowed by the active icon's root view. Returning true keeps the
        // rest of the gesture stream coming to this listener.
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            activeIcon?.let {
                val view = it.iconRootView
                // The mask strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for
                // any finger.
                val motion = event.action and MotionEvent.ACTION_MASK
                when(motion) {
                    MotionEvent.ACTION_DOWN -> {
                        touchMode = TouchMode.DRAG
                        downX = event.x
                        downY = event.y
                        pointerId = event.getPointerId(0)
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        val dx = event.getX(0) - event.getX(1)
                        val dy = event.getY(0) - event.getY(1)
                        // If the two fingers are more than 10 px apart, the mode switches to ZOOM,
                        // which stops the DRAG resize branch from running until the next
                        // ACTION_DOWN.
                        pinchDistance = sqrt(dy * dy + dx * dx)
                        if (pinchDistance > 10f) {
                            touchMode = TouchMode.ZOOM
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val imageLayout = view.findViewById<FrameLayout>(R.id.iconFrameLayout)
                        if (touchMode == TouchMode.DRAG && imageLayout != null) {
                            val pointerIndex: Int = event.findPointerIndex(pointerId)
                            val eventX: Float = event.getX(pointerIndex)
                            val eventY: Float = event.getY(pointerIndex)
                            // The deltas are measured from the down point, not from the previous
                            // move event.
                            val x = (eventX - downX).roundToInt()
                            val y = (eventY - downY).roundToInt()
                            // Use the larger delta on both axes so the icon stays square
                            var j = x
                            var k = y
                            // For example, x=10 and y=4 give j=k=10, while x=-6 and y=3 give
                            // j=k=3.
                            if (x > y) {
                                k = x
                            } else if (y > x) {
                                j = y
                            }
                            // The frame's position moves by half the delta while its size grows by
                            // the full delta.
                            val iconX = imageLayout.x + j/2f
                            val iconY = imageLayout.y + k/2f
                            val iconHeight = imageLayout.measuredHeight + k
                            val iconWidth = imageLayout.measuredWidth + j
                            val parent = imageLayout.parent as ViewGroup
                            val parentCenterX = parent.measuredWidth / 2f
                            val parentCenterY = parent.measuredHeight / 2f

                            // The smaller proposed side is checked against the padded bounds; for
                            // example, height 300 and width 320 takes the height path with 300. A
                            // resize is applied only if the frame's translation on that axis is
                            // within half the parent's size, or if the frame is growing.
                            if (iconHeight < iconWidth) {
                                if (MIN_SIZE + textMargin <= iconHeight && iconHeight <= MAX_SIZE + textMargin) {
                                    if (abs(imageLayout.translationY) < parentCenterY || iconHeight > imageLayout.measuredHeight) {
                                        resizeIcon(imageLayout, iconY, iconX, this@IconEditor, iconHeight)
                                    }
                                }
                            } else {
                                if (MIN_SIZE + textMargin <= iconWidth && iconWidth <= MAX_SIZE + textMargin) {
                                    if (abs(imageLayout.translationX) < parentCenterX || iconWidth > imageLayout.measuredWidth) {
                                        resizeIcon(imageLayout, iconY, iconX, this@IconEditor, iconWidth)
                                    }
                                }
                            }

                            // Re-pivots to the centre and compensates the translation, the same
                            // way FgIcon.setSizePercent does.
                            var newPivotX = (1.0f * imageLayout.layoutParams.width / 2)
                            var newPivotY = (1.0f * imageLayout.layoutParams.height / 2)

                            val oldPosition = floatArrayOf(0f, 0f)
                            imageLayout.matrix.mapPoints(oldPosition)

                            imageLayout.pivotX = newPivotX
                            imageLayout.pivotY = newPivotY

                            val newPosition = floatArrayOf(0f, 0f)
                            imageLayout.matrix.mapPoints(newPosition)

                            val dx = newPosition[0] - oldPosition[0]
                            val dy = newPosition[1] - oldPosition[1]

                            imageLayout.translationX -= dx
                            imageLayout.translationY -= dy

                            imageLayout.requestLayout()
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                        // Any finger lifting ends the drag or zoom, and later moves do nothing
                        // until a new ACTION_DOWN arrives.
                        touchMode = TouchMode.NONE
                    }
                }
            }
            return true
        }
    }

    /**
     * Only the delete and expand button images are scaled, by the given factor, for every icon in
     * the list.
     */
    fun applyScale(scale: Float) {
        isScaled = scale != 1f
        for (it in icons) {
            val deleteButton = it.iconRootView.findViewById<ImageView>(R.id.imageDeleteIconButton)
            val expandButton = it.iconRootView.findViewById<ImageView>(R.id.imageExpandIconButton)

            deleteButton.scaleX = scale
            deleteButton.scaleY = scale
            expandButton.scaleX = scale
            expandButton.scaleY = scale
        }
    }

    /**
     * The listener targets the frame (imageActionView) but is attached to the inner image view,
     * and clicks are forwarded as onIconClicked.
     */
    fun setupMultiTouch(iconView: View, imageActionView: View, icon: FgIcon) {
        val imageView = imageActionView.findViewById<ImageView>(R.id.imageViewIcon)

        val listener = MultiTouchListener(null, containerLayout, true, false, true, context).apply {
            targetView = imageActionView
            gestureCallback = object: MultiTouchListener.GestureCallback {
                override fun onClick() {
                    fgIconCallback.onIconClicked(icon)
                }
            }
        }
        // multiTouchCallback is assigned through the MultiTouchListener class, not the instance,
        // so each call replaces it. Scale and rotate reports therefore name the iconView from the
        // most recent setup.
        MultiTouchListener.multiTouchCallback = object: MultiTouchListener.MultiTouchCallback {
            override fun onViewTouched(image: View) { }

            override fun onGestureStateChanged(allowScale: Boolean, allowRotate: Boolean) { }

            override fun onViewScaled(scaledView: View) {
                fgIconCallback.onIconScaled(iconView)
            }

            override fun onViewRotated(rotatedView: View) {
                fgIconCallback.onIconRotated(iconView)
            }
        }

        imageView.setOnTouchListener(listener)
    }

    /**
     * The icon becomes active even when its frame is missing, but the gesture listener and editing
     * controls are applied only when the frame is found.
     */
    fun selectIcon(fgIcon: FgIcon) {
        activeIcon = fgIcon
        val imageLayout = fgIcon.iconRootView.findViewById<FrameLayout>(R.id.iconFrameLayout)
        imageLayout?.let {imageLayout ->
            setupMultiTouch(fgIcon.iconRootView, imageLayout, fgIcon)
            fgIcon.setEditing(fgIcon.iconRootView, true)
        }
    }

    /**
     * Replacing the touch listener with OnTouchDismissListener removes the MultiTouchListener, so
     * the icon cannot be moved until it is selected again. isTouchDisabled is checked at the
     * moment of each touch, not when this method runs.
     */
    fun clearActiveIcon() {
        this.activeIcon?.setEditing(this.activeIcon!!.iconRootView, false)
        this.activeIcon?.let {
            val imageX = it.iconRootView.findViewById<ImageView>(R.id.imageViewIcon)
            imageX.setOnTouchListener(OnTouchDismissListener({ icon ->
                if (!isTouchDisabled) {
                    fgIconCallback.onIconClicked(icon)
                }
            }, it))
        }
        this.activeIcon = null
    }

    /**
     * Receives scale, rotate and click reports from this editor.
     */
    interface FgIconCallback {
        fun onIconScaled(view: View)
        fun onIconClicked(icon: FgIcon)
        fun onIconDeleted(view: View?)
        fun onIconRotated(view: View?)
        fun onEditFinished()
    }

    /**
     * These are the states of touchListener: DRAG on the first finger, ZOOM on a second finger
     * more than 10 px away, and NONE when any finger lifts.
     */
    enum class TouchMode(label: Int) {
        NONE(0),
        DRAG(1),
        ZOOM(2)
    }

    /**
     * These pixel sizes are computed once from toPixels. MIN_SIZE and MAX_SIZE bound resizing,
     * while MEDIUM_SIZE and LARGE_SIZE are the starting boxes that IconLayoutListener applies.
     */
    companion object {
        val MIN_SIZE: Int = CrashReportHelper.toPixels(1, 60.0f).toInt()
        val MEDIUM_SIZE: Int = CrashReportHelper.toPixels(1, 90.0f).toInt()
        val LARGE_SIZE: Int = CrashReportHelper.toPixels(1, 140.0f).toInt()
        val MAX_SIZE: Int = CrashReportHelper.toPixels(1, 600.0f).toInt()
    }
}
