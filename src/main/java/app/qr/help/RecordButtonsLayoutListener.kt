/*
 * Shrinks the play and record buttons when the record-button panel comes within 10dp of the OK
 * button. On each global layout it compares screen positions. It then cuts both buttons' heights
 * by the overlap plus the margin, capped at half the play button's height. It unregisters itself
 * only after making such a cut.
 */
package app.qr.help

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity
import kotlin.math.abs

internal class RecordButtonsLayoutListener(private val activity: QRSoundRecordActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val recordButtonsLayout = IntArray(2)
        val okButton = IntArray(2)
        activity.findViewById<ConstraintLayout>(R.id.recordButtonsLayout).getLocationOnScreen(recordButtonsLayout)
        activity.findViewById<Button>(R.id.btnOk).getLocationOnScreen(okButton)
        // The panel's bottom edge on screen is its top position plus its measured height.
        val recordButtonsLayoutBottom = activity.findViewById<ConstraintLayout>(R.id.recordButtonsLayout).measuredHeight + recordButtonsLayout[1]

        // Overlap of the record buttons with the OK button, plus a 10dp margin
        val btnHeight = abs(recordButtonsLayoutBottom) - abs(okButton[1]) +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        // Example at density 2, where 10dp is 20px: a panel bottom of 900 and an OK top of 880
        // give 920 > 880. btnHeight is then 900 - 880 + 20 = 40, and with a 60px play button it is
        // capped to 30.
        if (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt() + recordButtonsLayoutBottom > okButton[1]) {
            // Reduce PLAY and RECORD buttons height by the overlap, at most by half of their height
            var reducedHeight: Int = btnHeight
            if (reducedHeight > activity.findViewById<ImageButton>(R.id.btnPlay).measuredHeight / 2) {
                reducedHeight = activity.findViewById<ImageButton>(R.id.btnPlay).measuredHeight / 2
            }
            activity.findViewById<ImageButton>(R.id.btnPlay).getLayoutParams().height -= reducedHeight
            activity.findViewById<ImageButton>(R.id.btnRecord).getLayoutParams().height -= reducedHeight
            activity.findViewById<ImageButton>(R.id.btnPlay).requestLayout()
            activity.findViewById<ImageButton>(R.id.btnRecord).requestLayout()
            activity.findViewById<ConstraintLayout>(R.id.recordButtonsLayout).requestLayout()
            // While no overlap is found, the listener stays registered and checks again on later
            // layouts.
            activity.findViewById<ConstraintLayout>(R.id.recordButtonsLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this)
        }
    }
}
