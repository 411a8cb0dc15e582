/*
 * Click handler that works only in scale-and-position mode. It hides the selected text view and
 * restores its frame to the text view's original size. After a 100 ms delay on the main thread, it
 * passes both views to TextViewPlacementRunnable. Outside that mode, or when nothing is selected,
 * the click does nothing.
 */
package app.print.editor

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.textedit.TextViewPlacementRunnable
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView

class ResizeTextFrameListener(private val screen: TextEditPanel) : View.OnClickListener {
    override fun onClick(v: View) {
        val p = screen
        if (p.editMode == TextEditMenuFragment.EditMode.CHANGE_SCALE_POS_MODE) {
            var textView: AutoResizeTextView
            var frameLayout: FrameLayout
            val textEditing = p.textEditor
            val textEditView = textEditing.selectedView
            textEditView?.let { holder ->
                holder.visibility = View.INVISIBLE
                textView = holder.findViewById(R.id.contentTextView)
                frameLayout = holder.findViewById(R.id.txtFrameLayout)

                frameLayout.layoutParams.height = textView.originalLayoutHeight
                frameLayout.layoutParams.width = textView.originalLayoutWidth
                frameLayout.requestLayout()

                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.postDelayed(
                    TextViewPlacementRunnable(textView, frameLayout, textEditing, holder), 100)
            }
        }
    }
}
