package app.textedit

import android.widget.TextView

/** Collects text style attributes and sets them on a TextView at once. */
class TextStyleBuilder {
    enum class Attribute { COLOR, GRAVITY }

    @JvmField val attributes: MutableMap<Attribute, Any> = LinkedHashMap()

    fun applyTo(textView: TextView) {
        for ((attribute, value) in attributes) {
            when (attribute) {
                Attribute.COLOR -> textView.setTextColor(value as Int)
                Attribute.GRAVITY -> textView.gravity = value as Int
            }
        }
    }
}
