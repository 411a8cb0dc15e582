/*
 * A one-shot global layout listener gives a new icon's frame its starting square size, padded by
 * twice text_view_margin, and then posts an FgIconUpdateRunnable for the icon to the main looper
 * 150 ms later.
 */
package app.zenvavel.icon

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.elsadex.weldevikLinkWide.R

class IconLayoutListener(private val view: View, private val editor: IconEditor, private val sizeType: Int, private val icon: FgIcon) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first makes it run only once. Otherwise the requestLayout below
        // would trigger another global layout and apply the size again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val frameLayout = view.findViewById<FrameLayout>(R.id.iconFrameLayout)
        val padding = (editor.context.resources.getDimension(R.dimen.text_view_margin) * 2).toInt()

        // Size type 0 gets the medium box, any other type the large one
        when (sizeType) {
            0 -> {
                frameLayout.layoutParams.height = padding + IconEditor.MEDIUM_SIZE
                frameLayout.layoutParams.width = frameLayout.layoutParams.height
            }
            else -> {
                frameLayout.layoutParams.height = padding + IconEditor.LARGE_SIZE
                frameLayout.layoutParams.width = frameLayout.layoutParams.height
            }
        }

        frameLayout.requestLayout()

        // The runnable is queued after the requestLayout above and runs on the main looper.
        Handler(Looper.getMainLooper()).postDelayed(FgIconUpdateRunnable(icon), 150)
    }
}
