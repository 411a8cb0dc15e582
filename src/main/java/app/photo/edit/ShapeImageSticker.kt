/*
 * Builds an on-screen sticker for one shape-image template component: a FrameLayout sized and
 * placed from the component's corners times scaleX and scaleY, holding a PixelTouchImageView that
 * Glide fills from the app assets. The component's color and opacity become either a tint with a
 * derived alpha or a plain view alpha. When the component is color changeable, a click on the
 * image runs clickCallback with this sticker. A separate border ImageView is then laid over the
 * content holder and stays hidden until show() is called. applyColor later replaces the tint and
 * records where the color came from and its list index.
 */
package app.photo.edit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.card.print.GreetingResources
import template.model.ShapeImageComponent
import text.style.ColorSource
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.math.ceil
import kotlin.math.floor

class ShapeImageSticker(
    context: Context,
    contentHolder: RelativeLayout,
    shapeImageModel: ShapeImageComponent,
    scaleX: Float,
    scaleY: Float,
    paddingVertical: Int,
    paddingHorizontal: Int,
    clickCallback: (ShapeImageSticker) -> Unit
) : EditableItem()
{
    var hue = 0f
    var saturation = 0f
    var imageView: ImageView? = null
    var borderView: ImageView? = null
    var tintColor = Color.BLACK
    var colorSource = ColorSource.HSBA_COLOR
    /**
     * Tint alpha on the 0 to 255 scale; the constructor converts the component's 0 to 100 opacity
     * into it, and applyColor keeps it for list and dropper colors.
     */
    var alpha = 255
    /**
     * Set only when the component's opacity is exactly 100, before it is rescaled.
     */
    var fullOpacity = false
    var colorIndex = 0

    /**
     * Does nothing for stickers that are not color changeable, since only those get a border view.
     */
    public override fun hide() {
        if (borderView != null) borderView!!.visibility = View.INVISIBLE
    }

    /**
     * bringToFront moves the border above its sibling views in the holder so it is drawn over
     * them.
     */
    public override fun show() {
        if (borderView != null) {
            borderView!!.bringToFront()
            borderView!!.visibility = View.VISIBLE
        }
    }

    /**
     * List and dropper colors keep the current alpha and take only red, green and blue; any other
     * source also adopts the color's own alpha. For example, with alpha 128, a list color
     * 0xFFFF0000 gives a tint of 0x80FF0000, while the same color from another source sets alpha
     * to 255. A null colorIndex leaves the stored index unchanged.
     */
    fun applyColor(color:Int, colorSource: ColorSource, colorIndex: Int?)
    {
        if (colorSource === ColorSource.COLOR_LIST || colorSource === ColorSource.IMAGE_DROPPER) {
            tintColor = Color.argb(
                alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        } else {
            alpha = Color.alpha(color)
            tintColor = color
        }
        changed = true
        this.colorSource = colorSource
        if (colorIndex != null) {
            this.colorIndex = colorIndex
        }
        imageView?.imageTintList = ColorStateList.valueOf(tintColor)
    }

    init {

        val container = FrameLayout(context)
        // The left edge is floored and the width and height rounded up, so the container covers
        // every scaled pixel: topLeft.x 10 and topRight.x 111 with scaleX 1.5 give x 15 and a
        // width of 151.5, laid out as 152. The top is used unrounded.
        val left = floor((shapeImageModel.topLeft.x * scaleX).toDouble()).toFloat()
        val top = shapeImageModel.topLeft.y * scaleY
            val width = (shapeImageModel.topRight.x - shapeImageModel.topLeft.x) * scaleX
            val height = (shapeImageModel.bottomLeft.y - shapeImageModel.topLeft.y) * scaleY
            container.x = left
            container.y = top
        var params = ViewGroup.LayoutParams(ceil(width.toDouble()).toInt(), ceil(height.toDouble()).toInt())
        container.layoutParams = params

        imageView = PixelTouchImageView(context, null).also {
            it.scaleType = ImageView.ScaleType.FIT_CENTER
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            Glide.with(context).load(Uri.parse("file:///android_asset/" + shapeImageModel.imagePath))
                .listener(ImageLoadListener(it)).into(it)
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            if (shapeImageModel.color.isNotEmpty()) {
                tintColor = Color.parseColor(shapeImageModel.color)

                alpha = shapeImageModel.opacity
                if (alpha == 100) fullOpacity = true
                // Converts the percentage to 0 to 255 and truncates: 50 gives 127, 100 gives 255.
                alpha = (alpha.toFloat() / 100 * 255).toInt()
                // The lookup uses the parsed color before its alpha is replaced; a match marks the
                // color as coming from the list at that index.
                val idx = GreetingResources.indexOfTextColor(context, tintColor)
                if (idx != null) {
                    colorIndex = idx
                    colorSource = ColorSource.COLOR_LIST
                }
                tintColor = Color.argb(
                    alpha,
                    Color.red(tintColor),
                    Color.green(tintColor),
                    Color.blue(tintColor)
                )
                it.imageTintList = ColorStateList.valueOf(tintColor)
            } else {
                // Without a color the image is not tinted; the opacity percentage becomes the
                // view's own alpha, 50 giving 0.5.
                it.alpha = shapeImageModel.opacity.toFloat() / 100
            }
        }.also {
            // Gives the image view a software layer drawn with anti-aliasing and bitmap filtering.
            for (v in arrayOf(it)) {
                val paint = Paint()
                paint.isAntiAlias = true
                paint.isFilterBitmap = true
                v.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
            }
        }

        container.addView(imageView)

        // The container is added before any border view, so a border added below sits above it in
        // the holder.
        contentHolder.addView(container)

        if (shapeImageModel.colorChangeable) {
            container.let { imageView!!.setOnClickListener(CallbackClickListener(clickCallback, this)) }
            val border = shapeImageModel.border

                // With no border rect, the border reuses the container's params and position. The
                // rect's size and position are scaled by scaleX horizontally and scaleY vertically.
                if (border != null) params = ViewGroup.LayoutParams((border.width() * scaleX).toInt(), (border.height() * scaleY).toInt())
                borderView = ImageView(context)
            borderView!!.scaleType = ImageView.ScaleType.FIT_XY
            borderView!!.layoutParams = params
            if (border == null) {
                borderView!!.x = left
                borderView!!.y = top
            } else {
                borderView!!.x = border.left * scaleX
                borderView!!.y = border.top * scaleY
            }
            // Padding is added only on the sides the spec names in border_padding, the horizontal
            // amount on left and right and the vertical amount on top and bottom.
            borderView!!.setPadding(
                if (shapeImageModel.borderLeft) paddingHorizontal else 0,
                if (shapeImageModel.borderTop) paddingVertical else 0,
                if (shapeImageModel.borderRight) paddingHorizontal else 0,
                if (shapeImageModel.borderBottom) paddingVertical else 0
            )

            Glide.with(context).load("file:///android_asset/" + shapeImageModel.borderImagePath).into(borderView!!)
            // Starts hidden; show() makes it visible.
            hide()
            contentHolder.addView(borderView)
        } else {
            (imageView as PixelTouchImageView).touchLocked = true
        }
    }

    /**
     * Glide listener that, once the image drawable is ready, registers a SnapshotOnLayoutListener
     * on the view's tree observer; each successful load adds another one.
     */
    private class ImageLoadListener(val view: PixelTouchImageView) : RequestListener<Drawable?> {

        /**
         * Returning false lets Glide put the drawable into the target itself.
         */
        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {

            view.getViewTreeObserver().addOnGlobalLayoutListener(SnapshotOnLayoutListener(view))
            return false
        }

        /**
         * Returning false leaves failure handling to Glide; nothing else is done here.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {

            return false
        }
    }
}
