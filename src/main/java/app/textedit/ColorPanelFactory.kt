/*
 * Builds the color panel's row list and its adapter. buildColorList puts two rows that have no
 * color resource first and the palette after them. createAdapter wraps that list with a
 * ColorClickCallback and turns the current ColorSource and palette index into the adapter row to
 * highlight.
 */
package app.textedit

import android.content.Context
import com.elsadex.weldevikLinkWide.R
import text.style.ColorListModel
import text.style.ColorSource

internal class ColorPanelFactory(val context: Context) {

    fun buildColorList(showIconColor: Boolean): ArrayList<ColorListModel> {
        // These rows have null color ids. They sit at positions 0 and 1, which createAdapter uses
        // for HSBA_COLOR and IMAGE_DROPPER.
        val baseColorList = arrayListOf(
            ColorListModel(resId = R.drawable.row_text_color, null),
            ColorListModel(resId = R.drawable.row_text_color_border, null),
        )

        val colors = arrayListOf(
            ColorListModel(resId = R.drawable.row_text_color_1, R.color.txt_color_1),
            ColorListModel(resId = R.drawable.row_text_color_2, R.color.txt_color_2),
            ColorListModel(resId = R.drawable.row_text_color_3, R.color.txt_color_3),
            ColorListModel(resId = R.drawable.row_text_color_4, R.color.txt_color_4),
            ColorListModel(resId = R.drawable.row_text_color_5, R.color.txt_color_5),
            ColorListModel(resId = R.drawable.row_text_color_6, R.color.txt_color_6),
            ColorListModel(resId = R.drawable.row_text_color_7, R.color.txt_color_7),
            ColorListModel(resId = R.drawable.row_text_color_8, R.color.txt_color_8),
            ColorListModel(resId = R.drawable.row_text_color_9, R.color.txt_color_9),
            ColorListModel(resId = R.drawable.row_text_color_10, R.color.txt_color_10),
            ColorListModel(resId = R.drawable.row_text_color_11, R.color.txt_color_11)
        )

        // With showIconColor the first palette entry is dropped, which gives 2 + 10 = 12 rows.
        // Without it the list has 2 + 11 = 13 rows.
        return if (showIconColor)
            (baseColorList + colors.subList(1, colors.size)) as ArrayList<ColorListModel>
        else
            (baseColorList + colors) as ArrayList<ColorListModel>
    }

    fun createAdapter(
        arrColors: ArrayList<ColorListModel>,
        selectedColorSource: ColorSource,
        selectedIndex: Int,
        clickCallback: (Int, Int?) -> Unit
    ): ItemAdapter<ColorListModel> {
        val adapter = ItemAdapter<ColorListModel>(
            arrColors,
            R.layout.item_color_select_text_editor,
            ColorClickCallback(arrColors, clickCallback, this)
        )

        // Each ColorSource maps to one row: the two fixed rows come first, then the palette.
        val adapterSelectedPosition = when(selectedColorSource) {
            ColorSource.HSBA_COLOR -> 0
            ColorSource.IMAGE_DROPPER -> 1
            // For example, selectedIndex 0 gives row 2, the first swatch after the two fixed rows.
            ColorSource.COLOR_LIST -> selectedIndex + 2 // Because we always have icon and border
        }

        adapter.selectedPosition = adapterSelectedPosition
        // The refresh draws the initial outline on the chosen row.
        adapter.notifyDataSetChanged()

        return adapter
    }
}
