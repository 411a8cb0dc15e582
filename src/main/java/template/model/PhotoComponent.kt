/*
 * Template component for a photo slot, with an image path and an opacity value.
 */
package template.model

import template.model.TemplateComponent.ComponentType

class PhotoComponent: TemplateComponent() {
    override fun getType(): ComponentType {
        return ComponentType.PHOTO
    }

    var imagePath = ""
    var opacity = 0
}
