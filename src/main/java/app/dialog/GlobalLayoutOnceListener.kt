/*
 * Runs a callback once, after the next global layout pass, removing itself from the view's tree
 * observer first.
 */
package app.dialog

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutOnceListener(private val view: View, private val callback: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        callback.invoke()
    }
}
