/*
 * Template component for a text element, holding its word, font name, alignment and a second color
 * string.
 */
package template.model

import template.model.TemplateComponent.ComponentType

class TextComponent: TemplateComponent() {
    override fun getType(): ComponentType {
        return ComponentType.TEXT
    }

    @JvmField var word = ""
    @JvmField var fontName = ""
    @JvmField var textAlign = ""
    var color2 = ""
}
