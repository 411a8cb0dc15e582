/*
 * Builds the colour option menu: the inflated toolbar keeps only its third button active, and when
 * the arguments ask for it the options panel's recycler is filled with six fixed swatches, with
 * the one matching the passed colour preselected. Picks from that list go to the host through
 * ColorMenuCallback, which onAttach requires the host context to implement. showShapeColors and
 * hideMenu reuse the TextOptionsController made in onCreateView, so they must only run after the
 * view exists.
 */
package app.print.editor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.photo.edit.MagnifierController
import app.photo.edit.ShapeImageSticker
import app.textedit.ColorPanelFactory
import app.textedit.ItemAdapter
import text.style.ColorSource
import text.style.ColorListModel
import com.elsadex.weldevikLinkWide.R

/**
 * カラー選択画面(オプションメニュー)
 */
class ColorSelectFragment : EditorBase() {

    private lateinit var rootView: View

    /**
     * Assigned in onAttach, so it is only non-null once the fragment is attached; every use goes
     * through a safe call.
     */
    @JvmField var callback: ColorMenuCallback? = null

    /**
     * Colour int compared against each swatch's resolved colour; black is used when no argument
     * supplies one.
     */
    private var selectedColor: Int = Color.BLACK

    /**
     * When false, onCreateView builds no swatch list and never calls onMenuShown.
     */
    private var openByDefault: Boolean = false

    /**
     * Assigned in onCreateView; calling showShapeColors or hideMenu before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorSelectOptionsMenu: TextOptionsController

    interface ColorMenuCallback {
        fun onMenuShown()
        fun onColorPicked(color: Int?, colorCode: Int)
        fun onMenuClosed()
        fun onMenuHiding()
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_textedit_menu, container, false)

        // With no arguments bundle, both fields keep their defaults.
        arguments?.let {
            selectedColor = it.getInt("arg_selected_color", Color.BLACK)
            openByDefault = it.getBoolean("arg_open_by_default", false)
        }

        val toolbarView = rootView.findViewById<View>(R.id.toolbarLayout)

        toolbarView.findViewById<ImageView>(R.id.btn3Icon).setImageResource(R.drawable.ic_marker_color_line_pink)
        toolbarView.findViewById<RelativeLayout>(R.id.btn3).setOnClickListener(ActionPanelClickListener(this))

        // 未使用
        toolbarView.findViewById<RelativeLayout>(R.id.btn1).visibility = View.INVISIBLE
        toolbarView.findViewById<RelativeLayout>(R.id.btn2).visibility = View.INVISIBLE
        toolbarView.findViewById<RelativeLayout>(R.id.btn4).visibility = View.INVISIBLE
        toolbarView.findViewById<ConstraintLayout>(R.id.btn5).visibility = View.INVISIBLE

        val ctx = toolbarView.context
        // toolbarView.rootView is the top of the hierarchy the toolbar is in, so the options
        // layout is searched for outside the toolbar's own subtree.
        val optionsLayout = toolbarView.rootView.findViewById<ConstraintLayout>(R.id.textEditOptionsLayout)
        colorSelectOptionsMenu = TextOptionsController(ctx, optionsLayout)

        if (openByDefault) {
            val defaultSelected = selectedColor
            val colorList = arrayListOf(
                ColorListModel(R.drawable.ic_tab_pen_black, R.color.qr_color_1),
                ColorListModel(R.drawable.ic_tab_pen_gray, R.color.qr_color_2),
                ColorListModel(R.drawable.ic_tab_pen_gold, R.color.qr_color_3),
                ColorListModel(R.drawable.ic_tab_pen_orange, R.color.qr_color_4),
                ColorListModel(R.drawable.ic_tab_pen_red, R.color.qr_color_5),
                ColorListModel(R.drawable.ic_tab_pen_pink, R.color.qr_color_6),
            )
            // Every match overwrites scrollOffset, so the last matching index wins. If the colour
            // equals qr_color_3, the offset becomes 2. With no match, scrollOffset keeps whatever
            // value it already had.
            colorList.forEachIndexed { index, model ->
                val resolved = model.resolveColor(colorSelectOptionsMenu.context)
                if (resolved != null && resolved == defaultSelected) {
                    colorSelectOptionsMenu.scrollOffset = index
                }
            }

            val listener = ColorSwatchListener(colorList, colorSelectOptionsMenu) { color, colorCode ->
                callback?.onColorPicked(color, colorCode)
            }
            val adapter = ItemAdapter(
                colorList,
                R.layout.item_color_select_text_editor,
                listener
            )

            colorSelectOptionsMenu.colorRecycleView.layoutManager = colorSelectOptionsMenu.createScrollManager()
            colorSelectOptionsMenu.colorRecycleView.adapter = adapter
            // The adapter highlights the same index the list will scroll to.
            adapter.selectedPosition = colorSelectOptionsMenu.scrollOffset
            adapter.notifyDataSetChanged()
            // Posting defers the scroll until after the recycler has been laid out with its new
            // adapter.
            colorSelectOptionsMenu.colorRecycleView.post(ScrollToSelectedRunnable(colorSelectOptionsMenu))
            // Left inset of 24dp in pixels, from the system display metrics; at density 2.0 this
            // is 48px. With clipToPadding off, items still draw inside this inset when scrolled.
            colorSelectOptionsMenu.colorRecycleView.setPadding(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, Resources.getSystem().displayMetrics).toInt(),
                0,
                0,
                0
            )
            colorSelectOptionsMenu.colorRecycleView.clipToPadding = false

            colorSelectOptionsMenu.setPanelLowered(true)
            callback?.onMenuShown()
        }
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that does not implement the callback fails at attach time, not later when a
        // colour is picked.
        if (context is ColorMenuCallback) {
            callback = context
        } else {
            throw RuntimeException("Activity must implement ColorMenuCallback")
        }
    }

    companion object

    /**
     * The colour menu of a greeting card's shape: the HSBA seekbars, the dropper on [magnifier],
     * then the text colours; each pick recolours [shape] (ColorSelectHandler).
     */
    fun showShapeColors(shape: ShapeImageSticker, magnifier: MagnifierController?) {
        // Switches the shared controller to list mode for this shape: the seekbars are hidden, the
        // recycler is shown, and the adapter's starting selection comes from the shape's
        // colorSource and colorIndex.
        val menu = colorSelectOptionsMenu
        menu.currentText = shape
        menu.dropperOverlay = magnifier
        menu.colorMode = ColorSource.COLOR_LIST
        menu.colorSeekbars.seekbarLayout.visibility = View.GONE
        menu.colorRecycleView.visibility = View.VISIBLE
        val factory = ColorPanelFactory(menu.context)
        val adapter = factory.createAdapter(factory.buildColorList(true), shape.colorSource, shape.colorIndex, ColorSelectHandler(menu, shape))
        menu.colorRecycleView.layoutManager = menu.createScrollManager()
        menu.colorRecycleView.adapter = adapter
        // The adapter's selected position is stored in lastSetting before ScrollToLastRunnable is
        // posted with the same controller.
        menu.lastSetting = adapter.selectedPosition
        menu.colorRecycleView.post(ScrollToLastRunnable(menu))
        menu.setPanelLowered(true)
    }

    fun hideMenu() {
        // The host is told before the slide animation starts, not when it ends.
        callback?.onMenuHiding()
        val menu = colorSelectOptionsMenu
        // メニューを画面外へスライドさせる
        menu.optionsLayout.animate().translationY(
            PanelMetrics.slideDistance.toFloat() +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, Resources.getSystem().displayMetrics).toInt()
        )
        // The overlay is only present if showShapeColors set one; its views are cleared at once,
        // without waiting for the animation.
        menu.dropperOverlay?.let {
            it.magnifierLayout.removeAllViews()
            it.magnifier.removeAllViews()
        }
    }
}
