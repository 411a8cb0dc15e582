/*
 * Drives a bottom edit panel with scale and rotation seek bars for a foreground icon in the
 * editor. The host activity supplies show and hide callbacks in onAttach, and onCreateView builds
 * the SeekBarPanel from the inflated layout. setFgIcon then binds an icon to the panel, loads the
 * icon's current size and rotation, and slides the panel up. hideEditMenu slides the panel back
 * down by the same distance plus 20dp, with or without animation.
 */
package app.print.editor

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.zenvavel.icon.FgIcon
import app.util.CrashReportHelper
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar

class FgIconEditToolbarFragment : EditorBase() {
    /**
     * Set from the host activity in onAttach; hideEditMenu notifies it through onEditHide.
     */
    @JvmField var toolbarCallback: FgIconEditToolbarCallback? = null
    private lateinit var rootView: View
    /**
     * Built in onCreateView, so calling hideEditMenu or setFgIcon before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editOptionsMenu: SeekBarPanel

    fun hideEditMenu(animate: Boolean = true) {
        toolbarCallback?.onEditHide()

        if (animate) {
            // The panel comes to rest slideDistance plus 20dp below its origin, with 20dp
            // converted to pixels and truncated to an int, and PanelHideListener runs when the
            // slide ends.
            editOptionsMenu.rootLayout
                .animate()
                .setListener(PanelHideListener(editOptionsMenu))
                .translationY((EditFragment.slideDistance + CrashReportHelper.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f
                ).toInt()).toFloat())
        } else {
            // Jumps straight to the hidden offset and sets no PanelHideListener, so nothing runs
            // at the end.
            editOptionsMenu.rootLayout.translationY = (EditFragment.slideDistance + CrashReportHelper.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f
            ).toInt()).toFloat()
        }
    }

    fun setFgIcon(fgIcon: FgIcon) {
        // The icon itself is stored as the panel's listener, and the rotation read below goes
        // through that reference.
        editOptionsMenu.listener = fgIcon
        editOptionsMenu.setScaleProgress(fgIcon.getSizePercent())
        editOptionsMenu.listener?.let {
            // For example, a rotation of 90 degrees gives 90 / 3.6 + 50 = 75, and -180 gives 0.
            // The !! throws if the icon view has no iconFrameLayout.
            val iconFrameLayout = it.iconRootView.findViewById<FrameLayout>(R.id.iconFrameLayout)!!
            // Map the icon's rotation in degrees onto the 0..100 seek bar range, centered at 50
            editOptionsMenu.setRotationProgress((iconFrameLayout.rotation / 3.6f + 50).toInt())
        }
        val rootLayout = editOptionsMenu.rootLayout
        rootLayout.findViewById<CircularSeekBar>(R.id.scaleSeekbar)
            .setOnSeekBarChangeListener(RotationSeekListener(editOptionsMenu))
        rootLayout.findViewById<CircularSeekBar>(R.id.rotationSeekbar)
            .setOnSeekBarChangeListener(ScaleSeekListener(editOptionsMenu))
        // Clearing the listener stops a PanelHideListener left by hideEditMenu from firing when
        // this show slide ends. The target offset is the negative of the hidden offset.
        editOptionsMenu.rootLayout
            .animate()
            .setListener(null)
            .translationY((-EditFragment.slideDistance - CrashReportHelper.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f
            ).toInt()).toFloat())
    }

    interface FgIconEditToolbarCallback {
        fun onEditShow()
        fun onEditHide()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any context that does not implement the callback interface fails the attach with a
        // RuntimeException.
        if (context is FgIconEditToolbarCallback) {
            toolbarCallback = context
        } else {
            throw RuntimeException("Activity must implement FGIconEditToolbarCallback")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_fg_icon_toolbar, container, false)

        // Get view references
        val toolbarLayout = rootView.findViewById<View>(R.id.toolbarLayout)
        val btnCenter = toolbarLayout.findViewById<RelativeLayout>(R.id.btnCenter)

        // Click event
        btnCenter.setOnClickListener(ToolbarCloseClickListener(this))

        val context = toolbarLayout.context
        // The inflated hierarchy is not attached yet, so toolbarLayout.rootView is the inflated
        // rootView, and the bottom menu layout is looked up there.
        editOptionsMenu = SeekBarPanel(
            context,
            toolbarLayout.rootView.findViewById<ConstraintLayout>(R.id.scaleEditBottomMenuLayout),
            EditToolbarNoOpListener()
        )

        return rootView
    }

    /**
     * Passed to the panel as its callback, so the panel's hide, scale and rotation notifications
     * are ignored by this fragment.
     */
    class EditToolbarNoOpListener : SeekBarPanel.PanelCallback {
        override fun onPanelHidden() {
            // Không làm gì trong fragment này
        }

        override fun onScaleChanged(progress: Int, fromUser: Boolean) {
            // Không xử lý scale trong fragment này
        }

        override fun onRotationChanged(progress: Int) {
            // Không xử lý rotation trong fragment này
        }
    }
}
