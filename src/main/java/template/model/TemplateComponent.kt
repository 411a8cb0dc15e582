/*
 * Base for every parsed template element: it holds the four corners and angle from parsePosition,
 * a color string, the color-changeable flag, and border data from parseBorder, while subclasses
 * report their kind through getType.
 */
package template.model

import android.graphics.Point
import android.graphics.Rect
import org.json.JSONObject

abstract class TemplateComponent() {

    abstract fun getType(): ComponentType

    var borderImagePath = ""
    var border: Rect? = null
    var borderLeft = false
    var borderTop = false
    var borderRight = false
    var borderBottom = false

    @JvmField var topLeft = Point(0, 0)
    @JvmField var topRight = Point(0, 0)
    @JvmField var bottomLeft = Point(0, 0)
    var bottomRight = Point(0, 0)
    @JvmField var angle = 0
    @JvmField var color = ""

    var colorChangeable = false

    /**
     * typeName is the value the spec json gives in its type field; the parser maps any
     * unrecognized value to NONE.
     */
    enum class ComponentType(val typeName: String) {
        NONE(""),
        PHOTO("photo"),
        TEXT("text"),
        SHAPE_IMAGE("shape_image");

        companion object
    }

    /**
     * Missing keys leave an empty border image path, no padded sides and a null border. Padding is
     * a colon-separated list such as "left:top", which sets two sides; "all" sets four and unknown
     * words are ignored. Flags are only ever set to true, so repeated calls accumulate.
     */
    fun parseBorder(rootJson: JSONObject) {
        borderImagePath = if (rootJson.has("border_image_path")) rootJson.getString("border_image_path") else ""
        val padding = if (rootJson.has("border_padding")) rootJson.getString("border_padding") else ""
        if (padding.isNotEmpty()) {
            val borderPadding = padding.split(":")
            for (s in borderPadding) {
                when (s) {
                    "all" -> {
                        borderLeft = true
                        borderTop = true
                        borderRight = true
                        borderBottom = true
                    }
                    "left" -> borderLeft = true
                    "top" -> borderTop = true
                    "right" -> borderRight = true
                    "bottom" -> borderBottom = true
                }
            }
        }

        if (rootJson.has("border_position")) {
            val borderPositionJsonObj = rootJson.getJSONObject("border_position")
            var positionJsonObj = borderPositionJsonObj.getJSONObject("a")
            val left = positionJsonObj.getInt("x")
            val top = positionJsonObj.getInt("y")
            positionJsonObj = borderPositionJsonObj.getJSONObject("d")
            // The rect spans corner a to corner d, so a at (10, 20) and d at (110, 70) give a 100
            // by 50 border.
            border = Rect(left, top,
                positionJsonObj.getInt("x"), positionJsonObj.getInt("y"))
        }
    }

    /**
     * Corners a to d map to top-left, top-right, bottom-left and bottom-right; each of them and
     * angle must be present or JSONException is thrown.
     */
    fun parsePosition(positionJsonObj: JSONObject) {
        var jsonp = positionJsonObj.getJSONObject("a")
        topLeft = Point(jsonp.getInt("x"), jsonp.getInt("y"))
        jsonp = positionJsonObj.getJSONObject("b")
        topRight = Point(jsonp.getInt("x"), jsonp.getInt("y"))
        jsonp = positionJsonObj.getJSONObject("c")
        bottomLeft = Point(jsonp.getInt("x"), jsonp.getInt("y"))
        jsonp = positionJsonObj.getJSONObject("d")
        bottomRight = Point(jsonp.getInt("x"), jsonp.getInt("y"))
        angle = positionJsonObj.getInt("angle")
    }
}
