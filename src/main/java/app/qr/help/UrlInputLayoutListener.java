/*
 * Shrinks the URL EditText on each global layout whenever the bottom of its container, plus a
 * margin from dimensionToPx(1, 12), would reach below the top of the OK button.
 */
package app.qr.help;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.qrcode.QRURLInputActivity;

import app.util.CrashReportHelper;

public final class UrlInputLayoutListener  implements ViewTreeObserver.OnGlobalLayoutListener{
    public final QRURLInputActivity activity;

    public UrlInputLayoutListener(QRURLInputActivity act) {
        this.activity = act;
    }

    @Override
    public final void onGlobalLayout() {
        QRURLInputActivity activity = this.activity;
        // Despite their names, the first array receives the container's screen position and the
        // second the button's.
        int[] acceptNumAbsPos = new int[2];
        int[] inputEditTextAbsPos = new int[2];
        ((ConstraintLayout) activity.findViewCached(R.id.urlInputTextAreaLayout)).getLocationOnScreen(acceptNumAbsPos);
        ((Button) activity.findViewCached(R.id.btnOk)).getLocationOnScreen(inputEditTextAbsPos);
        int containerBottom = acceptNumAbsPos[1] + ((ConstraintLayout) activity.findViewCached(R.id.urlInputTextAreaLayout)).getMeasuredHeight();
        if (containerBottom + (int) CrashReportHelper.dimensionToPx(1, 12) > inputEditTextAbsPos[1]) {
            ViewGroup.LayoutParams layoutParams = ((EditText) activity.findViewCached(R.id.urlEditText)).getLayoutParams();
            int measuredHeight = ((EditText) this.activity.findViewCached(R.id.urlEditText)).getMeasuredHeight();
            int invisibleHeight = Math.abs(containerBottom) - Math.abs(inputEditTextAbsPos[1]);
            // The box loses the overlap plus the margin. With a bottom of 1000, a button top of
            // 990 and a 36px margin, it loses 46px; the next pass sees 954+36=990, which is not
            // greater, and stops.
            layoutParams.height = measuredHeight - (invisibleHeight + (int) CrashReportHelper.dimensionToPx(1, 12));
            ((EditText) this.activity.findViewCached(R.id.urlEditText)).requestLayout();
        }
    }
}
