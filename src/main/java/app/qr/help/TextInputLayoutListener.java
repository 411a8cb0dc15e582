/*
 * Resizes the text input box on every global layout so that the character-count line and its
 * margins fit above the OK button. It compares the screen bottom of the text area container with
 * the button's top. An overlap shrinks the EditText, and spare room grows it up to 130dp. Each
 * requestLayout causes another layout pass, and the sizes it sets converge until neither branch
 * changes anything.
 */
package app.qr.help;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.qrcode.QRTextInputActivity;

import app.dialog.CommonUtils;

public final class TextInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final QRTextInputActivity activity;

    public TextInputLayoutListener(QRTextInputActivity act) {
        this.activity = act;
    }

    @Override
    public final void onGlobalLayout() {
        QRTextInputActivity act = this.activity;
        int[] contArray = new int[2];
        int[] btnArray = new int[2];

        ((ConstraintLayout) act.findViewCached(R.id.userTextAreaContainer)).getLocationOnScreen(contArray);
        ((Button) act.findViewCached(R.id.btnOk)).getLocationOnScreen(btnArray);

        int containerBottom = contArray[1] + ((ConstraintLayout) act.findViewCached(R.id.userTextAreaContainer)).getMeasuredHeight();
        // Room needed below the container is 12dp, twice the count text's height, 12dp and 6dp.
        // With 1px per dp, a bottom of 900 and a count height of 20, this is 970.
        int requireHeight = containerBottom + (CommonUtils.INSTANCE.dpToPx(12) + ((TextView) act.findViewCached(R.id.maxCharCountText)).getMeasuredHeight() * 2 + CommonUtils.INSTANCE.dpToPx(12) + CommonUtils.INSTANCE.dpToPx(6));
        int btnAboveLine = btnArray[1];

        if (requireHeight > btnAboveLine) {
            //Need to shrink inputEditText
            ViewGroup.LayoutParams inputEditTextLayoutParams = ((EditText) act.findViewCached(R.id.userEditText)).getLayoutParams();
            int inputEditTextHeight = ((EditText) act.findViewCached(R.id.userEditText)).getMeasuredHeight();
            int invisibleHeight = Math.abs(containerBottom) - Math.abs(btnArray[1]);
            int bottomPadding = invisibleHeight + ((TextView) act.findViewCached(R.id.maxCharCountText)).getMeasuredHeight() * 2 + CommonUtils.INSTANCE.dpToPx(12) + CommonUtils.INSTANCE.dpToPx(12);
            // Continuing the example with a button top of 950: invisibleHeight is -50 and
            // bottomPadding is -50+40+24=14, so the box loses 20px. The next pass then needs
            // exactly 950 and changes nothing.
            inputEditTextLayoutParams.height = inputEditTextHeight - (bottomPadding + CommonUtils.INSTANCE.dpToPx(6));
            ((EditText) act.findViewCached(R.id.userEditText)).requestLayout();
        } else {
            requireHeight = containerBottom + CommonUtils.INSTANCE.dpToPx(12) + ((TextView) act.findViewCached(R.id.maxCharCountText)).getMeasuredHeight() * 2 + CommonUtils.INSTANCE.dpToPx(12) + CommonUtils.INSTANCE.dpToPx(6);
            // Growing starts only with more than 12dp of slack above the button, so the shrink and
            // grow branches do not alternate.
            if (requireHeight < btnArray[1] - CommonUtils.INSTANCE.dpToPx(12)) {
                //Need to expand inputEditText
                int height = (btnArray[1] - CommonUtils.INSTANCE.dpToPx(12) - (containerBottom + CommonUtils.INSTANCE.dpToPx(12) + ((TextView) act.findViewCached(R.id.maxCharCountText)).getMeasuredHeight() * 2 + CommonUtils.INSTANCE.dpToPx(12) + CommonUtils.INSTANCE.dpToPx(6))) + ((EditText) act.findViewCached(R.id.userEditText)).getMeasuredHeight();
                if (height < CommonUtils.INSTANCE.dpToPx(130)) {
                    EditText editText = (EditText) act.findViewCached(R.id.userEditText);
                    editText.getLayoutParams().height = height;
                    ((EditText) act.findViewCached(R.id.userEditText)).requestLayout();
                } else if (((EditText) act.findViewCached(R.id.userEditText)).getLayoutParams().height != CommonUtils.INSTANCE.dpToPx(130)) {
                    EditText editText = (EditText) act.findViewCached(R.id.userEditText);
                    editText.getLayoutParams().height = CommonUtils.INSTANCE.dpToPx(130);
                    ((EditText) act.findViewCached(R.id.userEditText)).requestLayout();

                }
            }
        }

    }
}
