/*
 * Callback that receives the adapter position of a chosen icon.
 */
package app.collection.icon

interface IconSelectListener {
    fun onIconSelected(position: Int)
}
