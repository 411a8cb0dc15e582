/*
 * Drives the editor's text-colour panel. It owns a ColorSeekbars group whose callback writes ARGB,
 * hue and saturation into currentText. updateColorSeekbars shows either the HSBA seekbars or the
 * eyedropper magnifier, depending on colorMode. Callers set colorMode, currentText and, for the
 * dropper, dropperOverlay before calling it; it loads the text's tint into the seekbars and slides
 * optionsLayout by PanelMetrics.slideDistance plus a fixed offset. setPanelLowered moves the same
 * layout to a fixed position, and createScrollManager sizes a scroll manager from the screen
 * width.
 */
package app.print.editor

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar
import com.elsadex.instaxwide.components.HorizontalCircularScrollManager
import app.photo.edit.ColorPickBridge
import app.photo.edit.MagnifierController
import app.photo.edit.ShapeImageSticker
import text.style.ColorSource
import app.util.CrashReportHelper

class TextOptionsController(
        val context: Context,
        val optionsLayout: ViewGroup
) {
    @JvmField val colorRecycleView: RecyclerView = optionsLayout.findViewById(R.id.textEditRecycleView)
    /**
     * Chooses the branch taken in updateColorSeekbars. Only HSBA_COLOR and IMAGE_DROPPER change
     * anything there.
     */
    var colorMode: ColorSource = ColorSource.COLOR_LIST
    @JvmField var scrollOffset: Int = 0
    @JvmField var lastSetting: Int = 0
    var dropperOverlay: MagnifierController? = null
    var currentText: ShapeImageSticker? = null
    /**
     * When currentText is null, the colour callback does nothing. Null hue or saturation is stored
     * as 0.
     */
    val colorSeekbars = ColorSeekbars(
        optionsLayout.findViewById<ConstraintLayout>(R.id.txtSeekbarsLayout)
    ) { argb, hue, sat ->
        currentText?.let { text ->
            text.applyColor(argb, ColorSource.HSBA_COLOR, null)
            text.hue = hue ?: 0f
            text.saturation = sat ?: 0f
        }
    }

    /**
     * INVISIBLE hides both buttons but keeps their space in the layout.
     */
    init {
        val gray = optionsLayout.findViewById<ImageView>(R.id.btnTxtResetEdits)
        gray.visibility = View.INVISIBLE
        val shift = optionsLayout.findViewById<ImageView>(R.id.btnRotateText90)
        shift.visibility = View.INVISIBLE
    }

    fun createScrollManager(): HorizontalCircularScrollManager {
        val metrics = Resources.getSystem().displayMetrics
        // Screen width in pixels divided by densityDpi / 160 gives dp, which then goes through
        // fixed factors. Example: 1080 px at 480 dpi gives 360, then 180, then 1, then 120, then
        // about 617.3 before applyDimension.
        val adjustedWidthDp = CrashReportHelper.applyDimension(
            1,
            (metrics.widthPixels /
                (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT) /
                2 / 180 * 120.0 / 0.19438).toFloat()
        ).toInt()
        val yOffset = CrashReportHelper.applyDimension(1, 64f).toInt()
        return HorizontalCircularScrollManager(context, Gravity.END, 0, adjustedWidthDp, yOffset, true)
    }

    fun updateColorSeekbars(hue: Float?, saturation: Float?) {
        if (colorMode == ColorSource.HSBA_COLOR) {
            colorRecycleView.visibility = View.GONE
            // A text with fullOpacity locks the alpha seekbar at its max and dims it and its label
            // to 30%.
            val touchDisabled = currentText?.fullOpacity ?: false
            colorSeekbars.run {
                val scaleRotateGroup = seekbarLayout.findViewById<Group>(R.id.txtScaleRotateGroup)
                val colorGroup = seekbarLayout.findViewById<Group>(R.id.txtColorGroup)
                val label4 = seekbarLayout.findViewById<TextView>(R.id.txtseek_label4)
                seekbarLayout.visibility = View.VISIBLE
                colorGroup.visibility = View.VISIBLE
                if (touchDisabled) {
                    colorAlphaSeekbar.run {
                        isTouchEnabled = false
                        alpha = 0.3f
                        label4.alpha = 0.3f
                        progress = max
                    }
                } else {
                    colorAlphaSeekbar.run {
                        isTouchEnabled = true
                        alpha = 1f
                        label4.alpha = 1f
                    }
                }
                scaleRotateGroup.visibility = View.INVISIBLE
                scaleRotateGroup.requestLayout()
                // With no current text the seekbars load from opaque black.
                val color = currentText?.tintColor ?: Color.BLACK
                val h = hue ?: 0f
                val s = saturation ?: 0f
                val x = Color.alpha(color)
                val hsv = FloatArray(3)
                Color.colorToHSV(color, hsv)
                val h1 = hsv[0]
                // HSV saturation and value run from 0 to 1. They are scaled to 0–100 to match the
                // progress that dispatchColorChange divides by 100.
                val s1 = hsv[1] * 100f
                val v1 = hsv[2] * 100f
                // Black or grey colours carry no hue (and black no saturation), so the given values are kept
                if (v1 == 0f) {
                    ColorSeekbars.applyColorToSeekbars(this, x, h, s, v1)
                } else if (s1 == 0f) {
                    ColorSeekbars.applyColorToSeekbars(this, x, h, s1, v1)
                } else {
                    ColorSeekbars.applyColorToSeekbars(this, x, h1, s1, v1)
                }
                if (colorMode == ColorSource.HSBA_COLOR) {
                    optionsLayout.findViewById<ConstraintLayout>(R.id.txtSeekbarsLayout)
                        .setPadding(0, CrashReportHelper.applyDimension(1, 10f).toInt(), 0, 0)
                    // HSBA mode animates the panel up by slideDistance plus 72. Dropper mode below
                    // moves it down by slideDistance plus 20.
                    val budge = (-PanelMetrics.slideDistance.toFloat() -
                            CrashReportHelper.applyDimension(1, 72f).toInt()).toFloat()
                    optionsLayout.animate().translationY(budge)
                }
            }
        } else if (colorMode == ColorSource.IMAGE_DROPPER) {
            val budge = (PanelMetrics.slideDistance.toFloat() +
                    CrashReportHelper.applyDimension(1, 20f).toInt()).toFloat()
            optionsLayout.animate().translationY(budge)
            dropperOverlay?.apply overlay@{
                // The magnifier is added only while magnifierLayout is empty, so repeat calls
                // reuse the existing one. Its bitmap is a snapshot of imageViewHolder drawn at its
                // measured size.
                if (magnifierLayout.childCount == 0) {
                    val bitmap = Bitmap.createBitmap(
                        imageViewHolder.measuredWidth,
                        imageViewHolder.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = android.graphics.Canvas(bitmap)
                    imageViewHolder.draw(canvas)
                    magnifierLayout.addView(magnifier)
                    magnifier.apply {
                        setBitmap(bitmap)
                        setHeight(imageViewHolder.height)
                        setWidth(imageViewHolder.width)
                        bringToFront()
                        setParentView(magnifierLayout)
                        setMagnification(this@overlay.magnification)
                        colorPickListener = ColorPickBridge(this@overlay)
                    }
                }
            }
        }
    }

    /**
     * Both branches target the same translation of -slideDistance - 8. Only the lowered case
     * animates; the other sets it at once.
     */
    fun setPanelLowered(lowered: Boolean) {
        val offset = CrashReportHelper.applyDimension(1, 8f).toInt()
        if (lowered) {
            val budge = (-PanelMetrics.slideDistance.toFloat() - offset).toFloat()
            optionsLayout.animate().translationY(budge)
        } else {
            optionsLayout.translationY = -PanelMetrics.slideDistance.toFloat() - offset
        }
    }

    /**
     * Holds the four HSBA seekbars and connects each one to its listener. It turns their progress
     * into one ARGB colour for onColorCallback.
     */
    class ColorSeekbars(
            @JvmField val seekbarLayout: ConstraintLayout,
            private val onColorCallback: (Int, Float?, Float?) -> Unit
    ) {
        lateinit var colorHueSeekbar: CircularSeekBar
        lateinit var colorSatSeekbar: CircularSeekBar
        lateinit var colorBrightSeekbar: CircularSeekBar
        lateinit var colorAlphaSeekbar: CircularSeekBar

        init {
            // Handler() binds to the constructing thread's looper and runs SeekLabelLayoutRunnable
            // 400 ms later, after the views below are looked up.
            android.os.Handler().postDelayed(
                SeekLabelLayoutRunnable(this), 400L
            )
            colorHueSeekbar = seekbarLayout.findViewById(R.id.txtColorHueSeekbar)
            colorSatSeekbar = seekbarLayout.findViewById(R.id.txtColorSatSeekbar)
            colorBrightSeekbar = seekbarLayout.findViewById(R.id.txtColorBrightSeekbar)
            colorAlphaSeekbar = seekbarLayout.findViewById(R.id.txtColorAlphaSeekbar)
            // Hue runs from 0 to 360 degrees and alpha from 0 to 255. Saturation and brightness
            // progress is read as a percentage in dispatchColorChange.
            colorHueSeekbar.max = 360
            colorAlphaSeekbar.max = 255
            colorHueSeekbar.setOnSeekBarChangeListener(ColorHueChangeListener(this))
            colorSatSeekbar.setOnSeekBarChangeListener(SatBrightChangeListener(this))
            colorBrightSeekbar.setOnSeekBarChangeListener(
                CircularSeekListener(this)
            )
            colorAlphaSeekbar.setOnSeekBarChangeListener(
                CorrectionSeekListener(this)
            )
        }

        companion object {
            /**
             * Example: hue 120, saturation 100 and brightness 50 give HSV (120, 1, 0.5), a mid
             * green. Alpha 200 is then set on it.
             */
            fun dispatchColorChange(s: ColorSeekbars) {
                val colorHue = s.colorHueSeekbar.progress.toFloat()
                val saturation = s.colorSatSeekbar.progress / 100f
                val brightness = s.colorBrightSeekbar.progress / 100f
                val hsv = floatArrayOf(colorHue, saturation, brightness)
                val color = Color.HSVToColor(hsv)
                // A disabled alpha seekbar means the colour is fully opaque
                val a = s.colorAlphaSeekbar.run { if (isTouchEnabled) progress else 255 }
                val r = Color.red(color)
                val g = Color.green(color)
                val b = Color.blue(color)
                val argb = Color.argb(a, r, g, b)
                // Hue and saturation go back as raw progress, with saturation on 0–100. This is
                // the same scale updateColorSeekbars later reads.
                s.onColorCallback(
                    argb,
                    s.colorHueSeekbar.progress.toFloat(),
                    s.colorSatSeekbar.progress.toFloat()
                )
            }

            /**
             * Float values are cut to Int by toInt. Example: a saturation of 49.8 becomes progress
             * 49.
             */
            fun applyColorToSeekbars(s: ColorSeekbars, alpha: Int, hue: Float, sat: Float, bright: Float) {
                s.apply {
                    colorHueSeekbar.progress = hue.toInt()
                    colorSatSeekbar.progress = sat.toInt()
                    colorBrightSeekbar.progress = bright.toInt()
                    // A locked alpha seekbar keeps the max set in updateColorSeekbars.
                    if (colorAlphaSeekbar.isTouchEnabled) {
                        colorAlphaSeekbar.progress = alpha
                    }
                }
            }
        }
    }
}
