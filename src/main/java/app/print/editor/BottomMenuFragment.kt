/*
 * Drives the editor's bottom toolbar: five buttons pick an EditMode, and setEditMode tints the
 * chosen button, tells the host through BottomMenuCallback and fills a CorrectionPanel with the
 * matching list or seekbars before sliding it up. onAttach requires the host activity to implement
 * BottomMenuCallback. onCreateView reads the menu type that newInstance stored in the arguments,
 * rebinds buttons for collage and greeting prints and builds the panel; the set*Progress and
 * updateFilter methods do nothing until that panel exists. editMode and the panel's pendingMode
 * decide whether the panel slides in, swaps its content in place or slides out. Panel events come
 * back through optionsListener and go on to the host callback.
 */
package app.print.editor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.ItemAdapter
import app.card.print.GreetingResources
import app.dialog.ImageUtils
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar
import com.elsadex.instaxwide.components.HorizontalCircularScrollManager
import com.elsadex.instaxwide.model.CollagePrintModel
import org.json.JSONArray

class BottomMenuFragment : EditorBase() {

    /**
     * Stored in the arguments by ordinal; onCreateView maps 1 and 2 back to their types and any
     * other value to SIMPLE_PRINT, so TRIM is read back as SIMPLE_PRINT.
     */
    enum class MenuType {
        SIMPLE_PRINT, COLLAGE_PRINT, GREETING_PRINT, TRIM;

        companion object
    }

    /**
     * NONE means the panel is hidden; TEXT_INPUT_MODE tints its button but never opens the panel.
     */
    enum class EditMode {
        NONE,
        EDIT_SCALE_ROT_MODE,
        LAYOUT_SELECT_MODE,
        FILTER_SELECT_MODE,
        BRIGHT_CONTRAST_MODE,
        TEXT_INPUT_MODE,
        EDIT_CORRECTION_MODE;

        /** Names the option panel uses for the layout list, the filter list and the switch row. */
        companion object {
            @JvmField val CANVAS_MENU = LAYOUT_SELECT_MODE
            @JvmField val FILTER = FILTER_SELECT_MODE
            @JvmField val SWITCH_MODE = EDIT_CORRECTION_MODE
        }
    }

    /**
     * Choosing the mode that is already active toggles the panel closed through hideMenu(true).
     * Otherwise it tints the new mode's button (layout shares btn2 with scale/rotate, and
     * correction shares btn5 with brightness/contrast), tells the host, and fills the panel for
     * the mode.
     */
    fun setEditMode(mode: EditMode) {
        val previousMode = editMode
        if (editMode == mode) {
            hideMenu(true)
            return
        }
        editMode = mode
        // Clears the tint of the previously chosen button, so only one button is highlighted at a
        // time.
        resetSelection()
        when (editMode) {
            EditMode.EDIT_SCALE_ROT_MODE, EditMode.LAYOUT_SELECT_MODE -> {
                applyMenuTint(rootView.findViewById<ImageView>(R.id.btn2Icon))
                applyMenuTint(rootView.findViewById<TextView>(R.id.btn2Label))
                selectedButton = rootView.findViewById(R.id.btn2)
            }

            EditMode.TEXT_INPUT_MODE -> {
                applyMenuTint(rootView.findViewById<ImageView>(R.id.btn1Icon))
                applyMenuTint(rootView.findViewById<TextView>(R.id.btn1Label))
                selectedButton = rootView.findViewById(R.id.btn1)
            }

            EditMode.FILTER_SELECT_MODE -> {
                applyMenuTint(rootView.findViewById<ImageView>(R.id.btn4Icon))
                applyMenuTint(rootView.findViewById<TextView>(R.id.btn4Label))
                selectedButton = rootView.findViewById(R.id.btn4)
            }

            EditMode.BRIGHT_CONTRAST_MODE, EditMode.EDIT_CORRECTION_MODE -> {
                applyMenuTint(rootView.findViewById<ImageView>(R.id.btn5Icon))
                applyMenuTint(rootView.findViewById<TextView>(R.id.btn5Label))
                selectedButton = rootView.findViewById(R.id.btn5)
            }

            else -> {}
        }
        // The host is told before the panel changes, and also for TEXT_INPUT_MODE, which does not
        // open the panel.
        callback?.onModeChanged(mode)
        // For text input the panel is left as it is.
        if (editMode != EditMode.TEXT_INPUT_MODE) {
            imageOptionsMenu.apply {
                // True when the panel is off screen and must slide in; when switching between two
                // panel modes it is already up and only its content changes.
                val wasIdle = previousMode == EditMode.NONE || previousMode == EditMode.TEXT_INPUT_MODE
                applyMode(mode)
                pendingMode = mode
                when (pendingMode) {
                    // apply is inline, so this return leaves setEditMode entirely and skips the
                    // slide-in below; NONE therefore never opens the panel.
                    EditMode.NONE, EditMode.TEXT_INPUT_MODE -> return
                    EditMode.LAYOUT_SELECT_MODE -> {
                        // The collage frame list is re-read from the asset JSON on every entry,
                        // one CollagePrintModel per array element; the greeting template adapter
                        // is built only the first time and then reused.
                        if (imageOptionsMenu.menuType == MenuType.COLLAGE_PRINT) {
                            val input = context.assets.open("collageprint/frames.json")
                            val json = input.bufferedReader().use { it.readText() }
                            val arr = JSONArray(json)
                            val list = ArrayList<CollagePrintModel>()
                            for (i in 0 until arr.length()) {
                                val obj = arr.getJSONObject(i)
                                list.add(CollagePrintModel(obj))
                            }
                            val bindPrintHandler = ScaleValueHandler(this@apply)
                            val bindPrintView = LayoutItemBinder(this@apply, bindPrintHandler)
                            printAdapter =
                                ItemAdapter(list, R.layout.item_collage_layout_select_bottom_menu, bindPrintView)
                        } else if (filterAdapter == null) {
                            val list = GreetingResources.loadTemplates(context)
                            val bindViewHandler = RotationValueHandler(this@apply)
                            val bindView = ImageOptionBinder(this@apply, bindViewHandler)
                            filterAdapter =
                                ItemAdapter(list, R.layout.item_greeting_layout_bottom_menu, bindView)
                        }

                        // 38 dp between items, which is 76 px at density 2.0.
                        val itemSpacing = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 38f, Resources.getSystem().displayMetrics
                        ).toInt()
                        // radius of the circular scroll, derived from the screen width in dp
                        val bigRadius = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            (Resources.getSystem().displayMetrics.widthPixels / (Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT) / 2 / 180 * 120.0 / 0.19438).toFloat(),
                            Resources.getSystem().displayMetrics
                        ).toInt()
                        // A new layout manager is created on each entry, replacing the previous
                        // one on this RecyclerView.
                        scrollManager = HorizontalCircularScrollManager(context, Gravity.END, 0, bigRadius, itemSpacing, true)
                        rootLayout.findViewById<RecyclerView>(R.id.layoutRecyclerView).layoutManager = scrollManager
                        (rootLayout.findViewById<RecyclerView>(R.id.layoutRecyclerView).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

                        if (imageOptionsMenu.menuType == MenuType.COLLAGE_PRINT) {
                            rootLayout.findViewById<RecyclerView>(R.id.layoutRecyclerView).adapter = printAdapter
                        } else {
                            rootLayout.findViewById<RecyclerView>(R.id.layoutRecyclerView).adapter = filterAdapter
                        }
                        // Scrolls to the panel's selectedIndex so the layout chosen earlier is in
                        // view when the list reopens.
                        rootLayout.findViewById<RecyclerView>(R.id.layoutRecyclerView).scrollToPosition(imageOptionsMenu.selectedIndex)
                    }

                    // Correction mode binds both the scale and the correction seekbars and shows
                    // the switch row that flips between them.
                    EditMode.EDIT_CORRECTION_MODE -> {
                        switchLayout.visibility = View.VISIBLE
                        bindScaleSeekbars()
                        bindCorrectionSeekbars()
                    }

                    EditMode.BRIGHT_CONTRAST_MODE -> bindCorrectionSeekbars()
                    EditMode.EDIT_SCALE_ROT_MODE -> bindScaleSeekbars()
                    EditMode.FILTER_SELECT_MODE -> {

                        // Order matters: positions 0 to 3 must match the indices that updateFilter
                        // computes for the default filter, MONOCHROME, SEPIA and AUTO.
                        val filterNames = ArrayList<String>().apply {
                            add(context.getString(R.string.filter_none))
                            add(context.getString(R.string.filter_monochrome))
                            add(context.getString(R.string.filter_sepia))
                            add(context.getString(R.string.filter_auto))
                        }
                        val bindFilterHandler = FilterSelectHandler(imageOptionsMenu)
                        val bindFilterView = FilterOptionBinder(imageOptionsMenu, bindFilterHandler)
                        stringAdapter =
                            ItemAdapter(filterNames, R.layout.list_item_image_filter, bindFilterView)

                        val itemSpacing = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 38f, Resources.getSystem().displayMetrics
                        ).toInt()
                        // Same spacing and radius as the layout list; the first division turns
                        // screen pixels into dp, e.g. 1080 px at 480 dpi is 1080 / 3 = 360 dp.
                        val bigRadius = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            (Resources.getSystem().displayMetrics.widthPixels / (Resources.getSystem().displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT) / 2 / 180 * 120.0 / 0.19438).toFloat(),
                            Resources.getSystem().displayMetrics
                        ).toInt()
                        scrollManager = HorizontalCircularScrollManager(context, Gravity.END, 0, bigRadius, itemSpacing, true)
                        rootLayout.findViewById<RecyclerView>(R.id.filtersRecyclerView).layoutManager = scrollManager
                        rootLayout.findViewById<RecyclerView>(R.id.filtersRecyclerView).adapter = stringAdapter
                    }
                }
                // Checked after the when so that the switch row's listeners, tints and position
                // are set up on every entry into correction mode.
                if (imageOptionsMenu.pendingMode == EditMode.EDIT_CORRECTION_MODE) {
                    switchLayout.visibility = View.VISIBLE
                    refreshSwitchTints()
                    scaleSwitch.setOnClickListener { showScalePanel() }
                    correctionSwitch.setOnClickListener { showCorrectionPanel() }
                    // The offset lifts the row above the raised panel: with slideDistance 222 px,
                    // row height 100 px and 8 dp = 16 px at density 2.0, translationY is -222 -
                    // 100 + 16 = -306. It animates when the panel is coming in and jumps when the
                    // panel is already shown.
                    if (wasIdle) {
                        // setListener(null) drops a listener left on the animator by a hide
                        // animation, such as PanelFadeOutListener, so it does not run when this
                        // slide ends.
                        switchLayout.animate().setListener(null)
                            .translationY(
                                -slideDistance.toFloat() - switchLayout.height + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                                ).toInt()
                            )
                    } else {
                        switchLayout.translationY =
                            -slideDistance.toFloat() - switchLayout.height + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                            ).toInt()
                    }
                }
                // The panel rises by slideDistance plus 20 dp, e.g. -(222 + 40) = -262 px at
                // density 2.0; hideMenu moves it down by the same amount.
                if (wasIdle) {
                    rootLayout.animate().setListener(null)
                        .translationY(
                            (-slideDistance - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                            ).toInt()).toFloat()
                        )
                }
            }
        }
    }

    /**
     * Restores white on every icon and label inside the highlighted button and forgets that
     * button; when no button is selected, no view is touched.
     */
    fun resetSelection() {
        selectedButton?.children?.forEach { child ->
            when (child) {
                is ImageView -> child.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.MULTIPLY
                )

                is TextView -> child.setTextColor(
                    Color.WHITE
                )
            }
        }
        selectedButton = null
    }

    /**
     * Implemented by the host activity; onAttach throws if the host does not implement it.
     */
    interface BottomMenuCallback {
        fun onMenuAction()
        fun onLayoutSelected()
        fun onModeChanged(mode: EditMode)
        fun onFilterSelected(filter: ImageUtils.FilterMode)
        fun onScaleChanged(progress: Int)
        fun onBrightnessChanged(progress: Int)
        fun onSeekbarChanged(progress: Int, fromUser: Boolean)
        fun onRotate()
        fun onImageEdited()
        fun isEditAllowed(): Boolean
        fun onColorMatrixChanged(
            cm: ColorMatrix,
            brightness: Int?,
            contrast: Int?,
            saturation: Int?
        )

        fun onPanelDismissed()
    }

    /**
     * Created in onCreateView; methods called from outside check isInitialized before touching it.
     */
    private lateinit var imageOptionsMenu: CorrectionPanel
    /**
     * Forwards panel events to the host callback and drops each call while callback is null. Calls
     * are routed as written, not by matching names: rotation progress goes to onBrightnessChanged,
     * a filter index to onScaleChanged, scale progress to onSeekbarChanged and a reset to
     * onPanelDismissed.
     */
    private val optionsListener = object : EditCorrectionMenu.EditCallback {
        override fun onReset() {
            callback?.onPanelDismissed()
        }

        override fun onCorrectionModeChanged(newMode: ImageUtils.FilterMode) {
            callback?.onFilterSelected(newMode)
        }

        override fun onScaleChanged(progress: Int, fromUser: Boolean) {
            callback?.onSeekbarChanged(progress, fromUser)
        }

        override fun onRotationChanged(progress: Int) {
            callback?.onBrightnessChanged(progress)
        }

        override fun onFilterSelected(index: Int) {
            callback?.onScaleChanged(index)
        }

        override fun onCorrectionChanged(cm: ColorMatrix, brightness: Int?, contrast: Int?, saturation: Int?) {
            callback?.onColorMatrixChanged(cm, brightness, contrast, saturation)
        }

    }

    private lateinit var rootView: View
    /**
     * The button currently tinted blue, or null when none is.
     */
    private var selectedButton: ViewGroup? = null
    /**
     * The mode chosen last; hideMenu sets it back to NONE, which makes the next setEditMode slide
     * the panel in.
     */
    private var editMode: EditMode = EditMode.NONE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement BottomMenuCallback or attaching fails with a RuntimeException;
        // Listener is optional and stays null otherwise.
        callback = context as? BottomMenuCallback
            ?: throw RuntimeException("Activity must implement BottomMenuCallback")
        listener = context as? Listener
    }

    @JvmField var callback: BottomMenuCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_toolbar_menu, container, false)
        // Missing arguments give ordinal 0, which maps to SIMPLE_PRINT.
        val typeOrdinal = arguments?.getInt(PARAM_MENU_TYPE) ?: 0
        val menuType = when (typeOrdinal) {
            1 -> MenuType.COLLAGE_PRINT
            2 -> MenuType.GREETING_PRINT
            else -> MenuType.SIMPLE_PRINT
        }

        // These are the default handlers; for collage and greeting prints, bindMenuButton below
        // replaces the handlers on btn2 and btn5, since a view keeps only one click listener.
        rootView.findViewById<RelativeLayout>(R.id.btn1).setOnClickListener(TextInputModeClickListener(this))
        rootView.findViewById<RelativeLayout>(R.id.btn2).setOnClickListener(ScaleRotateClickListener(this))
        rootView.findViewById<RelativeLayout>(R.id.btn3).setOnClickListener(PrintEditClickListener(this))
        rootView.findViewById<RelativeLayout>(R.id.btn4).setOnClickListener(FilterModeClickListener(this))
        rootView.findViewById<ConstraintLayout>(R.id.btn5).setOnClickListener(BrightContrastClickListener(this))
        val btn1 = rootView.findViewById<RelativeLayout>(R.id.btn1)
        val btn2 = rootView.findViewById<RelativeLayout>(R.id.btn2)
        val btn4 = rootView.findViewById<RelativeLayout>(R.id.btn4)
        val btn5 = rootView.findViewById<ConstraintLayout>(R.id.btn5)
        setTouchFeedback(btn1, btn2, btn4, btn5)

        // Simple and trim prints keep the default icons, labels and handlers.
        when (menuType) {
            MenuType.SIMPLE_PRINT, MenuType.TRIM -> {}

            MenuType.COLLAGE_PRINT -> {
                bindMenuButton(rootView, this, rootView.findViewById<RelativeLayout>(R.id.btn2),
                    2131231145, R.string.layout) { setEditMode(EditMode.LAYOUT_SELECT_MODE) }
                bindMenuButton(rootView, this, rootView.findViewById<ConstraintLayout>(R.id.btn5),
                    2131231136, R.string.adjustmentWithEdit) {
                    if (callback?.isEditAllowed() == true) setEditMode(EditMode.EDIT_CORRECTION_MODE)
                }
            }

            MenuType.GREETING_PRINT -> {
                bindMenuButton(rootView, this, rootView.findViewById<RelativeLayout>(R.id.btn2),
                    2131231143, R.string.frame) { setEditMode(EditMode.LAYOUT_SELECT_MODE) }
                bindMenuButton(rootView, this, rootView.findViewById<ConstraintLayout>(R.id.btn5),
                    2131231136, R.string.adjustmentWithEdit) {
                    if (callback?.isEditAllowed() == true) setEditMode(EditMode.EDIT_CORRECTION_MODE)
                }
            }
        }

        rootView.findViewById<View>(R.id.btnMyCollection).setOnClickListener(ApplyClickListener(this))
        rootView.findViewById<View>(R.id.btnQrEdit).setOnClickListener(ResetClickListener(this))

        val ctx = rootView.context
        val imageBottomMenuLayout = rootView.findViewById<ConstraintLayout>(R.id.imageBottomMenuLayout)
        val editCorrectionSwitchLayout = rootView.findViewById<LinearLayout>(R.id.editCorrectionSwitchLayout)

        // The panel wraps the options layout and the switch row and reports back through
        // optionsListener.
        imageOptionsMenu = CorrectionPanel(ctx, menuType, imageBottomMenuLayout, editCorrectionSwitchLayout, optionsListener)
        return rootView
    }

    companion object {

        /**
         * Sets capturedButton's click action and swaps the icon and label of whichever of the five
         * buttons it is, matched by view id. btn3 has only an icon, and a null labelRes sets the
         * label text to null.
         */
        fun bindMenuButton(
                view: View,
                fragment: BottomMenuFragment,
                capturedButton: View,
                iconRes: Int,
                labelRes: Int?,
                action: () -> Unit
        ) {
                capturedButton.setOnClickListener(ActionClickListener2(fragment, action))

                val id = capturedButton.id
                when (id) {
                        view.findViewById<RelativeLayout>(R.id.btn1).id -> {
                                view.findViewById<ImageView>(R.id.btn1Icon).setImageResource(iconRes)
                                view.findViewById<TextView>(R.id.btn1Label).text =
                                        labelRes?.let { fragment.getString(it) }
                        }

                        view.findViewById<RelativeLayout>(R.id.btn2).id -> {
                                view.findViewById<ImageView>(R.id.btn2Icon).setImageResource(iconRes)
                                view.findViewById<TextView>(R.id.btn2Label).text =
                                        labelRes?.let { fragment.getString(it) }
                        }

                        view.findViewById<RelativeLayout>(R.id.btn3).id -> {
                                view.findViewById<ImageView>(R.id.btn3Icon).setImageResource(iconRes)
                        }

                        view.findViewById<RelativeLayout>(R.id.btn4).id -> {
                                view.findViewById<ImageView>(R.id.btn4Icon).setImageResource(iconRes)
                                view.findViewById<TextView>(R.id.btn4Label).text =
                                        labelRes?.let { fragment.getString(it) }
                        }

                        view.findViewById<ConstraintLayout>(R.id.btn5).id -> {
                                view.findViewById<ImageView>(R.id.btn5Icon).setImageResource(iconRes)
                                view.findViewById<TextView>(R.id.btn5Label).text =
                                        labelRes?.let { fragment.getString(it) }
                        }
                }
        }

        /**
         * Stores the type by ordinal; onCreateView decodes it.
         */
        fun newInstance(menuType: MenuType) = BottomMenuFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_MENU_TYPE, menuType.ordinal)
            }
        }

        private const val PARAM_MENU_TYPE = "param_menu_type"

        /**
         * 111 dp in pixels from the system display metrics, computed once (222 px at density 2.0);
         * it is the base distance for showing and hiding the panel and the switch row.
         */
        val slideDistance: Int =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                111f,
                Resources.getSystem().displayMetrics
            ).toInt()
    }

    /**
     * Empties viewCache when the view hierarchy is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Highlights an icon, by multiplying it with menuIconBlueTint, or a label, by setting that
     * colour; other view types are left unchanged.
     */
    private fun applyMenuTint(view: View) {
        when (view) {
            is ImageView -> {
                view.setColorFilter(
                    ContextCompat.getColor(view.context, R.color.menuIconBlueTint),
                    PorterDuff.Mode.MULTIPLY
                )
            }
            is TextView -> {
                view.setTextColor(
                    ContextCompat.getColor(view.context, R.color.menuIconBlueTint)
                )
            }
        }
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Each value is applied only when it lies between 0 and its seekbar's max, so -1 leaves a
     * seekbar unchanged; e.g. br 50 with max 100 is set, while 150 is ignored. Nothing happens
     * before onCreateView has built the panel.
     */
    fun setCorrectionProgress(br: Int, contrast: Int, saturation: Int) {
        if (::imageOptionsMenu.isInitialized) imageOptionsMenu.apply {
            val view = this.rootLayout
            if (br >= 0) {
                if (br <= view.findViewById<CircularSeekBar>(R.id.brightnessSeekbar).max) view.findViewById<CircularSeekBar>(R.id.brightnessSeekbar).progress = br
            }
            if (contrast >= 0) {
                if (contrast <= view.findViewById<CircularSeekBar>(R.id.contrastSeekbar).max) view.findViewById<CircularSeekBar>(R.id.contrastSeekbar).progress = contrast
            }
            if (saturation >= 0) {
                if (saturation <= view.findViewById<CircularSeekBar>(R.id.saturationSeekbar).max) view.findViewById<CircularSeekBar>(R.id.saturationSeekbar).progress = saturation
            }
        }
    }

    /**
     * Stores the filter in the panel and scrolls the filter list to its row, using the same order
     * as the names list built in setEditMode; notifyDataSetChanged rebinds the rows after
     * correctionMode changes.
     */
    fun updateFilter(currentFilter: ImageUtils.FilterMode) {
        if (::imageOptionsMenu.isInitialized) imageOptionsMenu.apply {
            correctionMode = currentFilter
            val index = when (currentFilter) {
                ImageUtils.FilterMode.MONOCHROME -> 1
                ImageUtils.FilterMode.SEPIA -> 2
                ImageUtils.FilterMode.AUTO -> 3
                else -> 0
            }
            rootLayout.findViewById<RecyclerView>(R.id.filtersRecyclerView).scrollToPosition(index)
            stringAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Uses the same range check as setCorrectionProgress, for the rotation seekbar.
     */
    fun setRotationProgress(value: Int) {
        if (::imageOptionsMenu.isInitialized) imageOptionsMenu.apply {
            val view = this.rootLayout
            if (value >= 0) {
                if (value <= view.findViewById<CircularSeekBar>(R.id.rotationSeekbar).max) view.findViewById<CircularSeekBar>(R.id.rotationSeekbar).progress = value
            }
        }
    }

    /**
     * Uses the same range check, for the scale seekbar.
     */
    fun setScaleProgress(value: Int) {
        if (::imageOptionsMenu.isInitialized) imageOptionsMenu.apply {
            val view = this.rootLayout
            if (value >= 0) {
                if (value <= view.findViewById<CircularSeekBar>(R.id.scaleSeekbar).max) view.findViewById<CircularSeekBar>(R.id.scaleSeekbar).progress = value
            }
        }
    }

    override fun releaseResources() {
        viewCache.clear()
    }

    /**
     * Sets editMode to NONE first, then moves the panel down by slideDistance plus 20 dp (262 px
     * at density 2.0). In correction mode it also moves the switch row down by slideDistance plus
     * its height plus 8 dp. With slide, both moves animate and PanelFadeOutListener handles the
     * end. Without slide, both views jump, the switch row becomes invisible and onReset is called
     * on the panel's callback at once.
     */
    fun hideMenu(slide: Boolean) {
        editMode = EditMode.NONE
        if (::imageOptionsMenu.isInitialized) imageOptionsMenu.apply {
            val target = (slideDistance + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
            ).toInt()).toFloat()
            if (pendingMode == EditMode.EDIT_CORRECTION_MODE) {
                val hidden = slideDistance.toFloat() + switchLayout.height + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                ).toInt()
                if (slide) {
                    switchLayout.animate().translationY(hidden)
                } else {
                    switchLayout.visibility = View.INVISIBLE
                    switchLayout.translationY = hidden
                }
            }
            if (slide) {
                rootLayout.animate().setListener(PanelFadeOutListener(this)).translationY(target)
            } else {
                rootLayout.translationY = target
                callback.onReset()
            }
        }
        // Runs last, so the highlighted button is cleared on both the animated and the immediate
        // path.
        resetSelection()
    }

    /** Host of the print button (btn3) and the two side buttons (btnMyCollection, btnQrEdit). */
    interface Listener {
        fun onApplyClick()
        fun onPrintClick()
        fun onResetClick()
    }

    @JvmField var listener: Listener? = null

    /**
     * Delegates to isClickEnabled from EditorBase.
     */
    fun isInteractive(): Boolean = isClickEnabled()

    /**
     * Same as setEditMode, including closing the panel when mode is already active.
     */
    fun switchMode(mode: EditMode) = setEditMode(mode)
}
