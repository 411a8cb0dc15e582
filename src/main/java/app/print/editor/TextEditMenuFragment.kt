/*
 * Builds the text editor's bottom toolbar and keeps it in step with a TextEditPanel holding the
 * options list, the scale and rotate seekbars and the color switch. Each toolbar button selects an
 * EditMode through switchEditMode. Tapping the active mode's button again closes everything
 * through resetEditState. The fragment tints the chosen button blue and remembers its group so
 * that resetButtonTints can turn it white again. The hosting activity must implement
 * BottomMenuCallback, which is told about mode changes, confirmation, panel hiding and color
 * switch toggles. textEditBinding must be set before onCreateView, because the panel is only built
 * from it.
 */
package app.print.editor

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import com.elsadex.weldevikLinkWide.R
import app.util.CrashReportHelper
import app.textedit.TextEditorController

/**
 * editMode here is the toolbar's own mode, and textEditOptionsMenu.editMode is the panel's copy.
 * switchEditMode compares the two to choose how the panel moves.
 */
class TextEditMenuFragment : EditorBase() {

    enum class EditMode {
        NONE,
        CHANGE_COLOR_MODE,
        CHANGE_FONT_MODE,
        CHANGE_ALIGN_MODE,
        CHANGE_SCALE_POS_MODE
    }

    /**
     * Fetched in onAttach by casting the host context, so an activity lacking it fails at attach
     * time.
     */
    interface BottomMenuCallback {
        fun onEditModeChanged()
        fun onEditConfirmed()
        fun onPanelHidden()
        fun onColorSwitchToggled()
    }

    lateinit var rootView: View
    lateinit var textEditOptionsMenu: TextEditPanel
    var textEditBinding: TextEditorController? = null
    var editMode: EditMode = EditMode.NONE
    var callback: BottomMenuCallback? = null
    /**
     * This is the button container tinted last, and it is null when no button is tinted.
     */
    var selectedButtonGroup: ViewGroup? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? BottomMenuCallback
            ?: throw RuntimeException("Activity must implement BottomMenuCallback")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_textedit_menu, container, false)
        val toolbar = rootView.findViewById<View>(R.id.toolbarLayout)

        val btn1 = toolbar.findViewById<RelativeLayout>(R.id.btn1)
        val btn2 = toolbar.findViewById<RelativeLayout>(R.id.btn2)
        val btn4 = toolbar.findViewById<RelativeLayout>(R.id.btn4)
        val btn5 = toolbar.findViewById<ConstraintLayout>(R.id.btn5)
        // btn3 is left out of touch feedback. It is the confirm button and gets only an icon in
        // setupMenuButton.
        setTouchFeedback(btn1, btn2, btn4, btn5)

        // Icons are passed as raw drawable resource ids
        setupMenuButton(toolbar, btn1, 2131231131, R.string.text_edit_mode_color_button) { switchEditMode(EditMode.CHANGE_COLOR_MODE) }
        setupMenuButton(toolbar, btn2, 2131231151, R.string.edit) { switchEditMode(EditMode.CHANGE_SCALE_POS_MODE) }
        // Confirm first closes any open mode, then notifies the host.
        setupMenuButton(toolbar, toolbar.findViewById(R.id.btn3), 2131230910, null) { resetEditState(); callback?.onEditConfirmed() }
        setupMenuButton(toolbar, btn4, 2131231141, R.string.text_edit_mode_font_button) { switchEditMode(EditMode.CHANGE_FONT_MODE) }
        setupMenuButton(toolbar, btn5, 2131231129, R.string.text_edit_mode_align_button) { switchEditMode(EditMode.CHANGE_ALIGN_MODE) }

        // When textEditBinding is null, textEditOptionsMenu is never assigned, and later calls
        // such as switchEditMode and resetEditState would throw on the uninitialized lateinit.
        textEditBinding?.let { binding ->
            val optionsLayout = toolbar.rootView.findViewById<ConstraintLayout>(R.id.textEditOptionsLayout)
            val switchLayout = toolbar.rootView.findViewById<LinearLayout>(R.id.textEditColorSwitchLayout)
            textEditOptionsMenu = TextEditPanel(toolbar.context, binding, optionsLayout, switchLayout) {
                callback?.onColorSwitchToggled()
            }
        }
        return rootView
    }

    override fun releaseResources() {}

    /**
     * The button acts as a toggle: pressing Color twice goes NONE to CHANGE_COLOR_MODE, then back
     * to NONE through resetEditState.
     */
    fun switchEditMode(targetMode: EditMode) {
        if (editMode == targetMode) {
            resetEditState()
        } else {
            editMode = targetMode
            // Clearing the old tint must come first, because applyModeTint overwrites
            // selectedButtonGroup with the new button.
            resetButtonTints()
            applyModeTint()

            callback?.onEditModeChanged()

            // Sync the options panel with the new mode
            val panel = textEditOptionsMenu
            val newMode = editMode
            // The panel's mode is read before it is overwritten so the opening or switching path
            // below can be chosen.
            val previousMode = panel.editMode
            panel.editMode = newMode
            // Scale mode swaps the options list for the seekbar block. The color group is made
            // INVISIBLE, not GONE, so it still holds its space in the layout.
            if (newMode == EditMode.CHANGE_SCALE_POS_MODE) {
                panel.recyclerView.visibility = View.GONE
                val scaleControls = panel.seekbarControls
                val scaleRotateGroup = scaleControls.seekbarParent.findViewById<Group>(R.id.txtScaleRotateGroup)
                val colorGroup = scaleControls.seekbarParent.findViewById<Group>(R.id.txtColorGroup)
                scaleControls.seekbarParent.visibility = View.VISIBLE
                scaleControls.seekbarParent.setPadding(0, CrashReportHelper.toPixels(1, 14.0f).toInt(), 0, 0)
                scaleRotateGroup.visibility = View.VISIBLE
                colorGroup.visibility = View.INVISIBLE
                scaleControls.resetButton.visibility = View.VISIBLE
                scaleControls.rotateButton.visibility = View.VISIBLE
                // The seekbars are loaded from the current frame before the transform listener is
                // attached, so they start at the text's actual scale and rotation.
                scaleControls.readScaleFromFrame()
                scaleControls.readRotationFromFrame()
                panel.textEditor.transformListener = ActionClickListener(scaleControls)
                colorGroup.requestLayout()
            } else {
                panel.recyclerView.visibility = View.VISIBLE
                val scaleControls = panel.seekbarControls
                scaleControls.seekbarParent.visibility = View.GONE
                scaleControls.resetButton.visibility = View.INVISIBLE
                scaleControls.rotateButton.visibility = View.INVISIBLE
                panel.refreshList()
            }
            // The panel was closed, so it is raised fresh. showColorSwitch(true) runs before
            // raising here, while a switch between modes calls showColorSwitch(false) after
            // raising.
            if (previousMode == EditMode.NONE) {
                if (panel.editMode == EditMode.CHANGE_COLOR_MODE) {
                    panel.showColorSwitch(true)
                }
                TextEditPanel.raisePanel(panel)
            } else {
                // On leaving color mode the panel goes back to the color list, and any views left
                // in the overlay and magnifier are removed.
                if (previousMode == EditMode.CHANGE_COLOR_MODE) {
                    panel.colorMode = TextEditPanel.PanelMode.COLOR_LIST
                    val controller = panel.textEditor
                    controller.overlayView?.removeAllViews()
                    controller.magnifierView.removeAllViews()
                }
                TextEditPanel.raisePanel(panel)
                if (panel.editMode == EditMode.CHANGE_COLOR_MODE) {
                    panel.showColorSwitch(false)
                }
            }
        }
    }

    /**
     * NONE tints nothing, so selectedButtonGroup stays null after the preceding reset.
     */
    private fun applyModeTint() {
        when (editMode) {
            EditMode.CHANGE_SCALE_POS_MODE -> tintMenuButton(R.id.btn2, R.id.btn2Icon, R.id.btn2Label)
            EditMode.CHANGE_COLOR_MODE -> tintMenuButton(R.id.btn1, R.id.btn1Icon, R.id.btn1Label)
            EditMode.CHANGE_ALIGN_MODE -> tintMenuButton(R.id.btn5, R.id.btn5Icon, R.id.btn5Label)
            EditMode.CHANGE_FONT_MODE -> tintMenuButton(R.id.btn4, R.id.btn4Icon, R.id.btn4Label)
            else -> {}
        }
    }

    /**
     * The button container is stored so resetButtonTints can later undo this tint.
     */
    private fun tintMenuButton(buttonId: Int, iconId: Int, labelId: Int) {
        applyMenuTint(rootView.findViewById<ImageView>(iconId))
        applyMenuTint(rootView.findViewById<TextView>(labelId))
        selectedButtonGroup = rootView.findViewById<ViewGroup>(buttonId)
    }

    /**
     * Only ImageView and TextView are tinted; any other view is left unchanged.
     */
    fun applyMenuTint(view: View) {
        if (view is ImageView) {
            view.setColorFilter(view.context.getColor(R.color.menuIconBlueTint), PorterDuff.Mode.MULTIPLY)
        } else if (view is TextView) {
            view.setTextColor(view.context.getColor(R.color.menuIconBlueTint))
        }
    }

    /**
     * This does nothing when already in NONE. Unlike resetEditState, it keeps the panel's
     * colorTarget and colorMode.
     */
    fun cancelEditMode() {
        if (editMode != EditMode.NONE) {
            editMode = EditMode.NONE
            callback?.onPanelHidden()
            resetButtonTints()
            TextEditPanel.hidePanel(textEditOptionsMenu)
        }
    }

    /**
     * The host is always notified, even when no mode was active, and the panel's color target and
     * color list mode are always restored.
     */
    fun resetEditState() {
        editMode = EditMode.NONE
        callback?.onPanelHidden()

        // The hide is skipped when the panel is already in NONE.
        if (textEditOptionsMenu.editMode != EditMode.NONE) {
            TextEditPanel.hidePanel(textEditOptionsMenu)
        }

        textEditOptionsMenu.colorTarget = TextEditPanel.PanelMode.TEXT_COLOR
        textEditOptionsMenu.colorMode = TextEditPanel.PanelMode.COLOR_LIST

        resetButtonTints()
    }

    /**
     * Only direct children of the group are reset to white. Clearing the field makes a second call
     * do nothing.
     */
    fun resetButtonTints() {
        selectedButtonGroup?.let { group ->
            for (child in group.children) {
                if (child is ImageView) { child.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY) }
                else if (child is TextView) { child.setTextColor(Color.WHITE) }
            }
        }
        selectedButtonGroup = null
    }

    /**
     * The container id chooses which icon and label views to fill. A null labelRes clears the
     * label text, and an id outside btn1 to btn5 receives only the click listener.
     */
    private fun setupMenuButton(root: View, buttonContainer: View, iconRes: Int, labelRes: Int?, action: () -> Unit) {
        buttonContainer.setOnClickListener(GuardedClickListener(this, action))

        when (buttonContainer.id) {
            R.id.btn1 -> {
                root.findViewById<ImageView>(R.id.btn1Icon).setImageResource(iconRes)
                root.findViewById<TextView>(R.id.btn1Label).text = if (labelRes != null) getString(labelRes) else null
            }
            R.id.btn2 -> {
                root.findViewById<ImageView>(R.id.btn2Icon).setImageResource(iconRes)
                root.findViewById<TextView>(R.id.btn2Label).text = if (labelRes != null) getString(labelRes) else null
            }
            R.id.btn3 -> {
                root.findViewById<ImageView>(R.id.btn3Icon).setImageResource(iconRes)
            }
            R.id.btn4 -> {
                root.findViewById<ImageView>(R.id.btn4Icon).setImageResource(iconRes)
                root.findViewById<TextView>(R.id.btn4Label).text = if (labelRes != null) getString(labelRes) else null
            }
            R.id.btn5 -> {
                root.findViewById<ImageView>(R.id.btn5Icon).setImageResource(iconRes)
                root.findViewById<TextView>(R.id.btn5Label).text = if (labelRes != null) getString(labelRes) else null
            }
        }
    }

    override fun onDestroyView() { super.onDestroyView() }
}
