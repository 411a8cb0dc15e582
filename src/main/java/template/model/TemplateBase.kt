/*
 * Holds the template's base frame corners and its components; parseBase fills the corners from the
 * root json's base object.
 */
package template.model

import android.graphics.Point
import org.json.JSONObject

class TemplateBase {
    @JvmField var topLeft = Point(0, 0)
    @JvmField var topRight = Point(0, 0)
    @JvmField var bottomLeft = Point(0, 0)
    @JvmField var components = ArrayList<TemplateComponent>()

    /**
     * Every key read here, including the name, corner d and angle, must be present or JSONObject
     * throws JSONException, though only corners a, b and c are kept, as top-left, top-right and
     * bottom-left.
     */
    fun parseBase(rootJsonObj: JSONObject) {
        val baseJsonObj = rootJsonObj.getJSONObject("base")
        baseJsonObj.getString("name")
        val positionJsonObj = baseJsonObj.getJSONObject("position")
        var jsonp = positionJsonObj.getJSONObject("a")
        topLeft = Point(jsonp.getInt("x"), jsonp.getInt("y"))
        jsonp = positionJsonObj.getJSONObject("b")
        topRight = Point(jsonp.getInt("x"), jsonp.getInt("y"))
        jsonp = positionJsonObj.getJSONObject("c")
        bottomLeft = Point(jsonp.getInt("x"), jsonp.getInt("y"))
        // bottom-right corner and angle are read but not kept
        jsonp = positionJsonObj.getJSONObject("d")
        Point(jsonp.getInt("x"), jsonp.getInt("y"))
        positionJsonObj.getInt("angle")
    }

    /** The components under the name the spec json gives them. */
    var children: List<TemplateComponent>
        get() = components
        set(value) { components = ArrayList(value) }
}
