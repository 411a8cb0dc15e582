/*
 * Base fragment for editor screens. It gives views touch feedback by changing their alpha while
 * pressed, and debounces clicks through one shared timestamp. It also provides a releaseResources
 * hook, which subclasses override and which runs after the view is destroyed.
 */
package app.print.editor

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment

open class EditorBase : Fragment() {
    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    private var lastClickTime = 0L

    fun setTouchFeedback(
        vararg views: View,
        alpha: Float = 0.3f
    ) {
        views.forEach {
            it.setOnTouchListener(AlphaTouchListener(alpha))
        }
    }

    // Ignores clicks that follow the last accepted one within 200 ms.
    fun isClickAllowed(): Boolean {
        val result = SystemClock.elapsedRealtime() - lastClickTime >= 200
        if (result) {
            lastClickTime = SystemClock.elapsedRealtime()
        }
        return result
    }

    /**
     * This is the same check as isClickAllowed, so it also moves the timestamp forward whenever it
     * returns true.
     */
    fun isClickEnabled(): Boolean = isClickAllowed()

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
    open fun releaseResources() {}
}
