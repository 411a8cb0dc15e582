package app.photo.print.textedit.sizing

import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView

/**
 * Tells whether the view's text, set at a given size, fits the available space: negative when it
 * fits, positive when it overflows (too wide, too tall or more lines than allowed).
 */
class TextSizeFitter(private val view: AutoResizeTextView) : AutoResizeTextView.SizeFitter {
    private val textRect = RectF()

    override fun compareAt(size: Int, rect: RectF): Int {
        val paint = view.textPaint
        paint.textSize = size.toFloat()
        val text = view.text?.toString() ?: ""
        val maxLines = view.getMaxLines()
        if (maxLines == 1) {
            textRect.bottom = paint.fontSpacing
            textRect.right = paint.measureText(text)
        } else {
            val width = view.measuredTextWidth.coerceAtLeast(0)
            val layout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                view.lineSpacingMultiplier, view.lineSpacingAdd, true)
            if (maxLines != -1 && layout.lineCount > maxLines) return 1
            textRect.bottom = layout.height.toFloat()
            var widest = 0f
            for (i in 0 until layout.lineCount) {
                if (layout.getLineWidth(i) > widest) widest = layout.getLineWidth(i)
            }
            textRect.right = widest
        }
        textRect.offsetTo(0f, 0f)
        return if (rect.contains(textRect)) -1 else 1
    }
}
