/*
 * Maps a tap in the color list to a color mode. Position 0 selects HSBA and loads the model's hue
 * and saturation into the seekbars, 1 selects the dropper and clears them, and any other position
 * applies a swatch.
 */
package app.print.editor

import app.photo.edit.ShapeImageSticker
import text.style.ColorSource

class ColorSelectHandler(private val presenter: TextOptionsController, private val model: ShapeImageSticker) : (Int,Int?) -> Unit{
    override fun invoke(position: Int, color: Int?) {
        val prev = presenter.colorMode
        when(position){
            0 -> {
                presenter.colorMode = ColorSource.HSBA_COLOR
                presenter.updateColorSeekbars(model.hue, model.saturation)
            }
            1 -> {
                presenter.colorMode = ColorSource.IMAGE_DROPPER
                presenter.updateColorSeekbars(null,null)
            }
            else -> {
                if (color != null) {
                    // Swatches start at position 2, so position 5 stores list index 3. A null
                    // color does nothing.
                    model.applyColor(color, ColorSource.COLOR_LIST, position - 2)
                    presenter.colorRecycleView.post(ScrollToIndexRunnable(presenter, position))
                }
            }
        }
    }
}
