package jp.co.elsadex.zenvavel.views

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** A TextureView that measures itself to the aspect ratio given by setAspectRatio. */
class AutoFitTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    /** True: the preview covers the view (cropped); false: it fits inside it. */
    @JvmField var scale = false

    fun setAspectRatio(width: Int, height: Int) {
        require(width >= 0 && height >= 0) { "Size cannot be negative." }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else if ((width < height * ratioWidth / ratioHeight) != scale) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth)
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height)
        }
    }
}
