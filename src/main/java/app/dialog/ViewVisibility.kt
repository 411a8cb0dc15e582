/*
 * Sets view visibility, as extensions and as plain functions; the plain forms get distinct JVM
 * names because their signatures match the extensions'.
 */
package app.dialog

import android.view.View

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

@JvmName("setGoneOf")
fun setGone(view: View) = view.setGone()

@JvmName("setInvisibleOf")
fun setInvisible(view: View) = view.setInvisible()

@JvmName("setVisibleOf")
fun setVisible(view: View) = view.setVisible()
