/*
 * Template component for a tintable asset image, with its asset path and opacity.
 */
package template.model

import template.model.TemplateComponent.ComponentType

class ShapeImageComponent: TemplateComponent() {
    override fun getType(): ComponentType {
        return ComponentType.SHAPE_IMAGE
    }

    var imagePath = ""
    var opacity = 0 // 0 to 100
}
