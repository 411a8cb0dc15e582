/*
 * Turns one component json object into the matching TemplateComponent subclass by its type field,
 * filling type-specific fields, border and position data, then the shared color; unrecognized
 * types yield null.
 */
package template.parser

import app.dialog.getIntOrDefault
import app.dialog.getStringOrDefault
import org.json.JSONObject
import template.model.PhotoComponent
import template.model.ShapeImageComponent
import template.model.TemplateComponent
import template.model.TemplateComponent.ComponentType
import template.model.TextComponent

class TemplateComponentParser {
    fun parseComponent(jsonData: JSONObject): TemplateComponent? {
        val typeName = jsonData.getStringOrDefault("type", "")

        val componentType =  when (typeName) {
            ComponentType.PHOTO.typeName -> ComponentType.PHOTO
            ComponentType.TEXT.typeName -> ComponentType.TEXT
            ComponentType.SHAPE_IMAGE.typeName -> ComponentType.SHAPE_IMAGE
            else -> ComponentType.NONE
        }
        // Read before the type is checked, so a missing position object throws JSONException even
        // for a type that would give null.
        val positionJsonObj = jsonData.getJSONObject("position")

        val component = when(componentType) {
            ComponentType.NONE -> null
            ComponentType.PHOTO -> {
                val imagePath = if (jsonData.has("image_path")) jsonData.getString("image_path") else ""
                // A photo's opacity comes from the position object's radius key, 0 when absent.
                val opacity = if (positionJsonObj.has("radius")) positionJsonObj.getInt("radius") else 0
                PhotoComponent().also {
                    it.imagePath = imagePath
                    it.opacity = opacity
                    it.parseBorder(jsonData)
                    it.parsePosition(positionJsonObj)
                }
            }
            ComponentType.TEXT -> {
                val textJsonObj = jsonData.getJSONObject("text")
                // Besides position, a text component needs a text object; alignment defaults to
                // left and color2 to #00FFFFFF.
                TextComponent().also {
                    it.parsePosition(positionJsonObj)
                    it.word = textJsonObj.getStringOrDefault("word", "")
                    it.fontName = textJsonObj.getStringOrDefault("font_name", "")
                    textJsonObj.getIntOrDefault("font_size", 0)
                    it.textAlign = textJsonObj.getStringOrDefault("text_align", "left")
                    it.color2 = textJsonObj.getStringOrDefault("color", "#00FFFFFF")
                    textJsonObj.getIntOrDefault("opacity", 0)
                }
            }
            ComponentType.SHAPE_IMAGE -> {
                val imagePath = if (jsonData.has("bg_image_path")) jsonData.getString("bg_image_path") else ""
                ShapeImageComponent().also{
                    // Shape images default to not color changeable and to opacity 100; their image
                    // path comes from bg_image_path.
                    it.colorChangeable = if (jsonData.has("is_color_changeable")) jsonData.getBoolean("is_color_changeable") else false
                    it.imagePath = imagePath
                    it.opacity = if (jsonData.has("opacity")) jsonData.getInt("opacity") else 100
                    it.parseBorder(jsonData)
                    it.parsePosition(positionJsonObj)
                }
            }
        }
        // Only non-null components get the shared color, which defaults to #00FFFFFF when the json
        // has none.
        component?.let{
            jsonData.getStringOrDefault("name", "")
            it.color = jsonData.getStringOrDefault("color", "#00FFFFFF")
        }
        return component
    }
}
