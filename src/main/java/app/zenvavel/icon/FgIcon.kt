/*
 * Wraps one placed icon's inflated view with its image file path, numeric type code and optional
 * extras, and converts slider-style percentages to and from the size and rotation of the icon's
 * frame. Size percentages are relative to the IconEditor MIN_SIZE to MAX_SIZE span plus a fixed
 * padding, and read the frame's measured width, so they are only meaningful after layout. After a
 * resize, the pivot is moved to the frame's new centre and the translation is offset so the frame
 * does not visibly jump. setEditing shows or hides the border and the delete and expand buttons,
 * while createContent and applyContent decode the file at iconPath and put the result into the
 * image view.
 */
package app.zenvavel.icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.elsadex.weldevikLinkWide.R
import app.util.CrashReportHelper

class FgIcon(context: Context, val iconRootView: View, val iconPath: String, val iconType: Int, val printFilePath: String?, val stickerGAIndex: Int?) {
    var progress: Int = 12
    val imageView : ImageView = iconRootView.findViewById(R.id.imageViewIcon)
    /**
     * Type codes 1 through 4 count as packs, while 0 and any other value do not.
     */
    fun isStickerPack(): Boolean {
        return iconType == 1 || iconType == 2 || iconType == 3 || iconType == 4
    }

    /**
     * Uses the same names as StickerType, and any unknown code falls back to "season", just as
     * code 1 does.
     */
    fun getTypeName(): String {
        return when(iconType) {
            0 -> "emoji"
            1 -> "season"
            2 -> "heart"
            3 -> "alphabet"
            4 -> "zenvavel"
            else -> "season"
        }
    }

    /**
     * Example: with MIN_SIZE 120, MAX_SIZE 1200 and padding 16, a measured width of 676 gives
     * xSize 540, and 540 / 1080 * 100 = 50. Before the frame is measured, its width is 0 and the
     * result is negative.
     */
    fun getSizePercent(): Int {
        val frameLayout = iconRootView.findViewById<FrameLayout>(R.id.iconFrameLayout)

        val padding = CrashReportHelper.toPixels(1, 4.0f).toInt() * 2
        val width = frameLayout.measuredWidth
        val boxSize = IconEditor.MIN_SIZE + padding
        val xSize = width - boxSize

        return (xSize.toFloat()/(IconEditor.MAX_SIZE - IconEditor.MIN_SIZE) * 100).toInt()
    }

    /**
     * This is the inverse of getSizePercent. With the numbers above, 50 gives boxSize 540 + 120 +
     * 16 = 676. If the frame is not found, the call does nothing.
     */
    fun setSizePercent(percent: Int) {

        val frameLayout = iconRootView.findViewById<FrameLayout>(R.id.iconFrameLayout)
        frameLayout?.let {
            val padding = CrashReportHelper.toPixels(1, 4.0f).toInt() * 2
            val boxSize = (percent.toFloat() * (IconEditor.MAX_SIZE - IconEditor.MIN_SIZE) / 100f + IconEditor.MIN_SIZE + padding).toInt()
            val width = it.measuredWidth
            val height = it.measuredHeight

            val xSize = boxSize - width
            // The height changes by the same amount as the width (ySize = height + boxSize -
            // width), so the frame keeps its aspect ratio. Each side is written only while it
            // stays inside the padded min/max bounds.
            val ySize = xSize + height

            if (IconEditor.MIN_SIZE + padding <= boxSize && boxSize <= padding + IconEditor.MAX_SIZE ) {
                it.layoutParams.width = boxSize
            }
            if (IconEditor.MIN_SIZE + padding <= ySize && ySize <= padding + IconEditor.MAX_SIZE) {
                it.layoutParams.height = ySize
            }
            
            // The new pivot comes from the layout params, because the new size has not been
            // measured yet. The origin is mapped through the view matrix before and after the
            // pivot moves, and the difference is subtracted from the translation so the frame's
            // on-screen corner stays in place.
            var newPivotX = (1.0f * it.layoutParams.width / 2)
            var newPivotY = (1.0f * it.layoutParams.height / 2)

            val oldPosition = floatArrayOf(0f, 0f)
            it.matrix.mapPoints(oldPosition)

            it.pivotX = newPivotX
            it.pivotY = newPivotY

            val newPosition = floatArrayOf(0f, 0f)
            it.matrix.mapPoints(newPosition)

            val dx = newPosition[0] - oldPosition[0]
            val dy = newPosition[1] - oldPosition[1]
            it.translationX -= dx
            it.translationY -= dy
            
            // Changes to the layout params take effect only on the next layout pass.
            it.requestLayout()
        }
    }

    /**
     * A value of 50 maps to 0°, and each percent adds 3.6°, so 0 gives -180° and 75 gives 90°.
     * Subtracting the current rotation and then adding the angle back sets the absolute target
     * rotation.
     */
    fun setRotationPercent(percent: Int) {
        val frameLayout = iconRootView.findViewById<FrameLayout>(R.id.iconFrameLayout)
        frameLayout?.let {
            val angle = (if (percent < 50) {
                0 - (50 - percent) * 3.6f
            } else {
                (percent - 50) * 3.6f
            }) - it.rotation
            it.rotation += angle
        }
    }

    /**
     * Looks up the controls in the view that is passed in, not in iconRootView, and stores the
     * editing flag as the border's tag.
     */
    fun setEditing(view: View, editing: Boolean) {
        val deleteIconButton = view.findViewById<LinearLayout>(R.id.deleteIconButton)
        val iconFrameBorder = view.findViewById<FrameLayout>(R.id.iconFrameBorder)
        val expandIconButton = view.findViewById<LinearLayout>(R.id.expandIconButton)
        // Resource 0 clears the border background.
        iconFrameBorder.setBackgroundResource(if (editing) R.drawable.text_editor_text_view_border else 0)
        deleteIconButton.visibility = if (editing) View.VISIBLE else View.GONE
        expandIconButton.visibility = if (editing) View.VISIBLE else View.GONE
        iconFrameBorder.tag = editing
    }

    /** The icon's view on the card. */
    @JvmField val iconView: View = iconRootView

    /** The picture shown, decoded from [iconPath] once the icon's frame is sized. */
    @JvmField var content: Bitmap? = null

    /**
     * Decodes the file again on each call and leaves the content field unchanged. The result is
     * null when the file cannot be decoded.
     */
    fun createContent(): Bitmap? = BitmapFactory.decodeFile(iconPath)

    /**
     * Passing null clears the image.
     */
    fun applyContent(bitmap: Bitmap?) = imageView.setImageBitmap(bitmap)
}
