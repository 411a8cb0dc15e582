/*
 * Switches to a tapped shape sticker every time while editing is off. While editing is on, it
 * switches only if the current component is a different shape sticker.
 */
package app.card.print

import app.photo.edit.ShapeImageSticker

class ShapeSelectHandler(
    private val owner: GreetingPrintFragment
) : (ShapeImageSticker) -> Unit {

    override fun invoke(shapeComponent: ShapeImageSticker) {
        if (!owner.editingEnabled) {
            owner.switchComponent(owner, shapeComponent)
        } else if (owner.currentComponent is ShapeImageSticker && owner.currentComponent != shapeComponent) {
            owner.switchComponent(owner, shapeComponent)
        }
    }
}
