/*
 * Drives a panel with a scale seekbar and a rotation seekbar. On creation it positions both labels
 * once layout is measured and attaches the reset and rotate-90 buttons. Callers push values in
 * through the range-checked setters or through applyRotation. Seekbar listeners report changes out
 * through PanelCallback and through the optional icon.
 */
package app.print.editor

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ImageView
import app.dialog.CommonUtils
import app.dialog.GlobalLayoutOnceListener
import app.zenvavel.icon.FgIcon
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar

class SeekBarPanel(
    context: Context,
    @JvmField val rootLayout: ViewGroup,
    @JvmField val callback: PanelCallback
) {
    /**
     * An optional icon that mirrors seekbar changes. When it is null, only the callback is told.
     */
    @JvmField var listener: FgIcon? = null

    /**
     * Interface for seek bar panel callbacks.
     */
    interface PanelCallback {
        /**
         * The listener passes false while the user is dragging and true once on touch release.
         */
        fun onScaleChanged(progress: Int, fromSeekbar: Boolean)
        fun onRotationChanged(progress: Int)
        fun onPanelHidden()
    }

    init {
        // Deferred until layout, so that the labels' measuredWidth values are set.
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutOnceListener(rootLayout) {
            //set label position aligned with same centre screen
            val centreOfScreen = Resources.getSystem().displayMetrics.widthPixels / 2
            val widthOfScreen = CommonUtils.getScreenWidthUnits()
            val offset = (centreOfScreen - widthOfScreen * 0.2).toFloat()
            val labelPadding = CommonUtils.dpToPx(13f)
            // Moves the label so that its width plus 13 dp of padding ends at offset. For example,
            // with offset 400 px, padding 39 px and a 100 px label, translationX is 261.
            val finalTranslation = offset - (labelPadding + rootLayout.findViewById<TextView>(R.id.seek_label_scale).measuredWidth)
            rootLayout.findViewById<TextView>(R.id.seek_label_scale).translationX = finalTranslation.toFloat()
            val rotationTranslation = offset - (labelPadding + rootLayout.findViewById<TextView>(R.id.seek_label_rotation).measuredWidth)
            rootLayout.findViewById<TextView>(R.id.seek_label_rotation).translationX = rotationTranslation.toFloat()
            // This comes to about 1.8% of the width units, from 1 − 0.98162717.
            val offsetY = widthOfScreen - widthOfScreen * 0.98162717f
            rootLayout.findViewById<TextView>(R.id.seek_label_scale).translationY = offsetY
            rootLayout.findViewById<TextView>(R.id.seek_label_rotation).translationY = offsetY
        })
        rootLayout.findViewById<ImageView>(R.id.btnResetEdits).setOnClickListener(ResetSeekBarClickListener(this))
        rootLayout.findViewById<ImageView>(R.id.btnRotate90).setOnClickListener(RotationCycleClickListener(this))

    }

    /**
     * Sets the scale seekbar progress.
     */
    fun setScaleProgress(progress: Int) {
        // Out-of-range values, including negatives, are ignored rather than clamped.
        if (progress >= 0 && progress <= rootLayout.findViewById<CircularSeekBar>(R.id.scaleSeekbar).max) {
            rootLayout.findViewById<CircularSeekBar>(R.id.scaleSeekbar).progress = progress
        }
    }

    /**
     * Sets the rotation seekbar progress.
     */
    fun setRotationProgress(progress: Int) {
        if (progress >= 0 && progress <= rootLayout.findViewById<CircularSeekBar>(R.id.rotationSeekbar).max) {
            rootLayout.findViewById<CircularSeekBar>(R.id.rotationSeekbar).progress = progress
        }
    }

    companion object{
        @JvmStatic
        fun applyRotation(panel: SeekBarPanel, rotation: Int){
            panel.callback.onRotationChanged(rotation)
            panel.listener?.setRotationPercent(rotation)
            panel.rootLayout.findViewById<CircularSeekBar>(R.id.rotationSeekbar).progress = rotation

        }
    }
}
