/*
 * Runs the bottom image-edit panel for each edit mode, showing or hiding the seekbar groups, the
 * layout and filter lists and the switch row. It also turns the brightness, contrast and
 * saturation seekbar positions into one ColorMatrix and reports every user change through
 * EditCallback. The constructor wires the reset and rotate-90 buttons and adjusts margins 400 ms
 * later. Seekbar listeners are attached only when bindCorrectionSeekbars and bindScaleSeekbars are
 * called. The `mode` field records the chosen sub-panel, and applyMode(SWITCH_MODE) reads it, so
 * `mode` must be set first, as showScalePanel and showCorrectionPanel do.
 */
package app.print.editor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.PorterDuff
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import template.model.GreetingTemplateModel
import app.dialog.ImageUtils
import app.dialog.setGone
import app.dialog.setInvisible
import app.dialog.setVisible
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar
import com.elsadex.instaxwide.components.HorizontalCircularScrollManager
import com.elsadex.instaxwide.model.CollagePrintModel
import kotlin.math.pow

class EditCorrectionMenu(
    val context: Context,
    val menuType: BottomMenuFragment.MenuType,
    val rootLayout: ViewGroup,
    private val editCorrectionSwitchLayout: ViewGroup,
    val callback: EditCallback
) {
    /**
     * The three default methods only forward: applyValue to onFilterSelected, applyFilter to
     * onCorrectionModeChanged, and onPanelHidden to onReset. An implementer therefore has to
     * supply just the six abstract methods.
     */
    interface EditCallback {
        fun onScaleChanged(value: Int, reset: Boolean)
        fun onRotationChanged(value: Int)
        fun onCorrectionChanged(matrix: ColorMatrix, brightness: Int?, contrast: Int?, exposure: Int?)
        fun onCorrectionModeChanged(mode: ImageUtils.FilterMode)
        fun onFilterSelected(index: Int)
        fun onReset()
        fun applyValue(value: Int) = onFilterSelected(value)
        fun applyFilter(mode: ImageUtils.FilterMode) = onCorrectionModeChanged(mode)
        fun onPanelHidden() = onReset()
    }

    val correctionSwitch: ImageView = editCorrectionSwitchLayout.findViewById(R.id.btnSwitchCorrection)
    val scaleSwitch: ImageView = editCorrectionSwitchLayout.findViewById(R.id.btnSwitchEditScale)

    var correctionMode = ImageUtils.FilterMode.NONE
    /**
     * Index of the selected layout item. LayoutItemBinder writes it on each tap and compares every
     * bound row against it to decide which row shows its border.
     */
    var selectedIndex = 0

    /**
     * Chooses which seekbar group SWITCH_MODE shows and which switch button refreshSwitchTints
     * colors blue. applyMode reads this field but never writes it.
     */
    var mode = BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE
    var pendingMode = BottomMenuFragment.EditMode.NONE


    var filterAdapter: ItemAdapter<GreetingTemplateModel>? = null
    var printAdapter: ItemAdapter<CollagePrintModel>? = null
    var stringAdapter: ItemAdapter<String>? = null
    var scrollManager: HorizontalCircularScrollManager? = null


    init {
        // A Handler made with no Looper argument uses the calling thread's Looper, so the menu
        // must be built on a thread that has one. The margin pass runs 400 ms after construction.
        Handler().postDelayed({ scalePositionText() }, 400)
        rootLayout.findViewById<ImageView>(R.id.btnResetEdits).setOnClickListener(ResetSeekbarsClickListener(this))
        rootLayout.findViewById<ImageView>(R.id.btnRotateImage90).setOnClickListener(RotationSeekbarClickListener(this))
    }

    /**
     * Both containers' layout params are cast to RelativeLayout.LayoutParams, so both views must
     * sit directly in a RelativeLayout, or the cast throws. In the non-TRIM branch, all four
     * margins go through toPx. The TRIM branch gives only the filters container a top margin and
     * hides the second text.
     */
    private fun scalePositionText() {
        val topText = rootLayout.findViewById<TextView>(R.id.scalePositionText)
        val bottomText = rootLayout.findViewById<TextView>(R.id.scalePositionText2)
        val top = rootLayout.findViewById<ConstraintLayout>(R.id.filtersRecyclerViewLayout)
        val bottom = rootLayout.findViewById<ConstraintLayout>(R.id.seekbarsItems)
        val topTag = top.layoutParams as RelativeLayout.LayoutParams
        val bottomTag = bottom.layoutParams as RelativeLayout.LayoutParams
        if (menuType != BottomMenuFragment.MenuType.TRIM) {
            // The margins are changed on the LayoutParams objects that top and bottom already
            // hold. The text views get the same margins on their own LayoutParams.
            topTag.setMargins(0, 24.toPx(context, true).toInt(), 0, 0)
            topText.layoutParams = (topText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 24.toPx(context, true).toInt(), 0, 0)
            }
            bottomTag.setMargins(0, 0, 0, 18.toPx(context, true).toInt())
            bottomText.layoutParams = (bottomText.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 0, 0, 18.toPx(context, true).toInt())
            }
        } else {
            // In the TRIM branch, 30 is passed as is, without toPx, unlike the values in the other
            // branch.
            topTag.setMargins(0, 30, 0, 0)
            bottomText.visibility = View.GONE
        }
        // The container params were changed in place and not set back through setLayoutParams, so
        // these two calls are what ask for a new layout pass.
        top.requestLayout()
        bottom.requestLayout()
    }

    /* -------------------------------------------------------------- */
    /*  COLOR-MATRIX CALC                                             */
    /* -------------------------------------------------------------- */
    fun buildColorMatrix(): ColorMatrix {
        // Each call reads all three seekbars fresh, and the saturation bar's progress is held in
        // exposureValue. Because postConcat applies its argument after the matrix built so far,
        // colors pass through saturation first, then brightness, then contrast. With all three
        // bars at 50, every stage is the identity.
        val brightnessValue = rootLayout.findViewById<CircularSeekBar>(R.id.brightnessSeekbar).progress
        val contrastValue = rootLayout.findViewById<CircularSeekBar>(R.id.contrastSeekbar).progress
        val exposureValue = rootLayout.findViewById<CircularSeekBar>(R.id.saturationSeekbar).progress

        val result = ColorMatrix()

        // brightness
        val minBrightRangeInt = -101.6f
        val maxBrightRangeInt = 101.6f
        val brightnessValueTemp: ColorMatrix
        // This is a linear map to an additive offset on R, G and B: -101.6 + 2.032 × progress.
        // Progress 0 gives -101.6, 25 gives -50.8 and 50 gives 0. It is used only in the darkening
        // branch below.
        val overallBrightnessValue = minBrightRangeInt + (maxBrightRangeInt - minBrightRangeInt) / 100 * brightnessValue
        // Below 50, brightness shifts the channels by a constant, which darkens. Above 50, it
        // scales them. At exactly 50 it falls to the identity matrix. The alpha row is unchanged
        // in all three cases.
        if (brightnessValue < 50) {
            brightnessValueTemp = ColorMatrix(
                floatArrayOf(
                    1f,
                    0f,
                    0f,
                    0f,
                    overallBrightnessValue,
                    0f,
                    1f,
                    0f,
                    0f,
                    overallBrightnessValue,
                    0f,
                    0f,
                    1f,
                    0f,
                    overallBrightnessValue,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f
                )
            )
        } else if (50 < brightnessValue) {
            val maxBrightRangeInt = 127f
            val range = 101.6f
            // These locals shadow the outer range values. The exponent is (2.54 × progress - 127)
            // / 101.6. Progress 75 gives 0.625, so the factor is 2^0.625 ≈ 1.54. Progress 100
            // gives 1.25, so the factor is about 2.38. Progress 50 would give a factor of 1.
            val deltaRange = (254f / 100 * brightnessValue - maxBrightRangeInt) / range
            val overallBrightnessValue =
                2.0.pow(deltaRange.toDouble()).toFloat()
            brightnessValueTemp = ColorMatrix(
                floatArrayOf(
                    overallBrightnessValue,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    overallBrightnessValue,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    overallBrightnessValue,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f
                )
            )
        } else {
            // Reached only when progress equals 50, so the brightness stage leaves colors
            // unchanged.
            brightnessValueTemp = ColorMatrix(
                floatArrayOf(
                    1f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f
                )
            )
        }

        // contrast
        val overallContrastValue = if (50 <= contrastValue) {
            // From 50 upward the gain is 0.01 × progress + 0.5: 50 gives 1.0 and 100 gives 1.5.
            2f / 100 * 0.5f * contrastValue + 0.5f
        } else {
            // Below 50 the gain is 0.005 × progress + 0.75: 0 gives 0.75 and 49 gives 0.995. The
            // lower half therefore only softens contrast, within a narrower range.
            0.5f / 100 * contrastValue + 0.75f
        }
        // The offset keeps mid-grey 127.5 fixed, since 127.5 × k + (0.5 - 0.5 × k) × 255 = 127.5.
        // For example, a gain of 1.5 gives -63.75 and a gain of 0.75 gives 31.875.
        val translate = (-0.5f * overallContrastValue + 0.5f) * 255.0f
        val contrastMatrix = ColorMatrix(
            floatArrayOf(
                overallContrastValue,
                0f,
                0f,
                0f,
                translate,
                0f,
                overallContrastValue,
                0f,
                0f,
                translate,
                0f,
                0f,
                overallContrastValue,
                0f,
                translate,
                0f,
                0f,
                0f,
                1f,
                0f
            )
        )

        // saturation
        val saturationStep = exposureValue * 0.02f
        // setSaturation(1) is the identity and setSaturation(0) is greyscale. Progress 0 removes
        // color, 50 keeps it as is and 100 doubles saturation. setSaturation also resets the
        // matrix, so it must come before both postConcat calls.
        result.setSaturation(saturationStep)
        result.postConcat(brightnessValueTemp)
        result.postConcat(contrastMatrix)
        return result
    }

    /* -------------------------------------------------------------- */
    /*  UI helpers                                                    */
    /* -------------------------------------------------------------- */
    fun tintSwitch(view: ImageView, isActive: Boolean) {
        // MULTIPLY with white leaves the icon's colors as they are, so an inactive switch shows
        // its drawable untinted.
        view.setColorFilter(
            if (isActive) context.getColor(R.color.menuIconBlueTint) else Color.WHITE,
            PorterDuff.Mode.MULTIPLY
        )
    }


    /* -------------------------------------------------------------- */
    /*  Seek-bar listeners                                            */
    /* -------------------------------------------------------------- */
    fun bindCorrectionSeekbars() = with(rootLayout) {
        // All three bars share the same behavior. A user move on any one of them rebuilds the
        // whole matrix from all three current positions. Changes flagged as not from the user send
        // nothing.
        arrayOf(
            R.id.brightnessSeekbar,
            R.id.contrastSeekbar,
            R.id.saturationSeekbar
        ).forEach { id ->
            findViewById<CircularSeekBar>(id).setOnSeekBarChangeListener(object :
                CircularSeekBar.OnCircularSeekBarChangeListener {
                override fun onProgressChanged(sb: CircularSeekBar, p: Int, fromUser: Boolean) {
                    if (fromUser) applyCorrection()
                }
            })
        }
    }

    /**
     * While the scale bar is dragged, onScaleChanged gets each value with reset=false. On release
     * it gets the final progress with reset=true.
     */
    fun bindScaleSeekbars() = with(rootLayout) {
        findViewById<CircularSeekBar>(R.id.scaleSeekbar).setOnSeekBarChangeListener(object :
            CircularSeekBar.OnCircularSeekBarChangeListener {
            override fun onProgressChanged(sb: CircularSeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) callback.onScaleChanged(p, false)
            }

            // This fires on release whether or not the progress changed, so the callback always
            // gets a closing reset=true call.
            override fun onStopTrackingTouch(sb: CircularSeekBar) =
                callback.onScaleChanged(sb.progress, true)
        })
        // Rotation has no release handler, so onRotationChanged receives only the user-made moves.
        findViewById<CircularSeekBar>(R.id.rotationSeekbar).setOnSeekBarChangeListener(object :
            CircularSeekBar.OnCircularSeekBarChangeListener {
            override fun onProgressChanged(sb: CircularSeekBar, p: Int, fromUser: Boolean) {
                if (fromUser) callback.onRotationChanged(p)
            }
        })
    }

    /**
     * The matrix goes out together with the raw progress of each bar. The saturation bar's
     * progress is passed in the exposure parameter.
     */
    private fun applyCorrection() = rootLayout.run {
        callback.onCorrectionChanged(
            buildColorMatrix(),
            findViewById<CircularSeekBar>(R.id.brightnessSeekbar).progress,
            findViewById<CircularSeekBar>(R.id.contrastSeekbar).progress,
            findViewById<CircularSeekBar>(R.id.saturationSeekbar).progress
        )
    }

    fun refreshSwitchTints(){
        // At most one switch is blue, and only when mode is one of these two. For any other mode
        // both switches stay white.
        tintSwitch(correctionSwitch,mode == BottomMenuFragment.EditMode.BRIGHT_CONTRAST_MODE)
        tintSwitch(scaleSwitch,mode == BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE)
    }

    /**
     * The callback hears the value first, and then the rotation bar is moved to match it.
     */
    fun applyRotation(value: Int) {
        callback.onRotationChanged(value)
        rootLayout.findViewById<CircularSeekBar>(R.id.rotationSeekbar).progress = value
    }

    /**
     * Every call first hides all panels, so the result depends only on newMode and, for
     * SWITCH_MODE, on the current `mode`. newMode itself is not stored.
     */
    fun applyMode(newMode: BottomMenuFragment.EditMode) {
        with(rootLayout) {
            // hide everything first
            setInvisible(findViewById<ConstraintLayout>(R.id.seekbarsLayout))
            setGone(findViewById<Group>(R.id.scaleRotateGroup))
            setGone(findViewById<Group>(R.id.correctionGroup))
            setInvisible(editCorrectionSwitchLayout)
            setInvisible(findViewById<ImageView>(R.id.btnResetEdits))
            setInvisible(findViewById<ImageView>(R.id.btnRotateImage90))
            setInvisible(findViewById<RecyclerView>(R.id.layoutRecyclerView))
            setInvisible(findViewById<RecyclerView>(R.id.filtersRecyclerView))

            when (newMode) {

                BottomMenuFragment.EditMode.CANVAS_MENU -> {
                    setVisible(findViewById<RecyclerView>(R.id.layoutRecyclerView))
                }

                BottomMenuFragment.EditMode.FILTER -> {
                    setVisible(findViewById<RecyclerView>(R.id.filtersRecyclerView))
                }

                BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE -> {
                    // The 14 dp top padding is computed from the system display metrics, not from
                    // this context's resources.
                    findViewById<ConstraintLayout>(R.id.seekbarsLayout).setPadding(
                        0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, Resources.getSystem().displayMetrics).toInt(),
                        0,
                        0
                    )
                    setVisible(findViewById<ImageView>(R.id.btnResetEdits))
                    setVisible(findViewById<ImageView>(R.id.btnRotateImage90))
                    setVisible(findViewById<ConstraintLayout>(R.id.seekbarsLayout))
                    setVisible(findViewById<Group>(R.id.scaleRotateGroup))

                }

                // The correction panel gets 5 dp padding, and the rotate-90 button stays hidden.
                BottomMenuFragment.EditMode.BRIGHT_CONTRAST_MODE -> {
                    findViewById<ConstraintLayout>(R.id.seekbarsLayout).setPadding(
                        0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, Resources.getSystem().displayMetrics).toInt(),
                        0,
                        0
                    )
                    setVisible(findViewById<ImageView>(R.id.btnResetEdits))
                    setVisible(findViewById<ConstraintLayout>(R.id.seekbarsLayout))
                    setVisible(findViewById<Group>(R.id.correctionGroup))
                }

                // The switch row is shown along with the sub-panel for the stored `mode`. If
                // `mode` is neither sub-panel, only the switch row is visible.
                BottomMenuFragment.EditMode.SWITCH_MODE -> {
                    setVisible(editCorrectionSwitchLayout)
                    when (mode) {
                        BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE -> {
                            findViewById<ConstraintLayout>(R.id.seekbarsLayout).setPadding(
                                0,
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, Resources.getSystem().displayMetrics).toInt(),
                                0,
                                0
                            )
                            setVisible(findViewById<ImageView>(R.id.btnResetEdits))
                            setVisible(findViewById<ImageView>(R.id.btnRotateImage90))
                            setVisible(findViewById<ConstraintLayout>(R.id.seekbarsLayout))
                            setVisible(findViewById<Group>(R.id.scaleRotateGroup))
                        }

                        BottomMenuFragment.EditMode.BRIGHT_CONTRAST_MODE -> {
                            findViewById<ConstraintLayout>(R.id.seekbarsLayout).setPadding(
                                0,
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, Resources.getSystem().displayMetrics).toInt(),
                                0,
                                0
                            )
                            setVisible(findViewById<ImageView>(R.id.btnResetEdits))
                            setVisible(findViewById<ConstraintLayout>(R.id.seekbarsLayout))
                            setVisible(findViewById<Group>(R.id.correctionGroup))
                        }

                        else -> {}
                    }
                }

                else -> Unit
            }
        }
    }


    val switchLayout: ViewGroup get() = editCorrectionSwitchLayout

    /** The switch row's scale/rotate button: shows those seekbars under the switch row. */
    fun showScalePanel() {
        mode = BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE
        refreshSwitchTints()
        applyMode(BottomMenuFragment.EditMode.SWITCH_MODE)
    }

    /** The switch row's correction button: shows the brightness/contrast/saturation seekbars. */
    fun showCorrectionPanel() {
        mode = BottomMenuFragment.EditMode.BRIGHT_CONTRAST_MODE
        refreshSwitchTints()
        applyMode(BottomMenuFragment.EditMode.SWITCH_MODE)
    }
}
