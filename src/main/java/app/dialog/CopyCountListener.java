/*
 * On a click, looks up four views in the dialog's layout (the plus and minus buttons and the
 * copy-count and message text views) and passes them to a five-argument callback with true as the
 * last argument.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;

public final class CopyCountListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function5 copyCountCallback;
    public final Dialog dialog;

    public CopyCountListener(kotlin.jvm.functions.Function5 copyCountCallback, Dialog dialog) {
        this.copyCountCallback = copyCountCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        kotlin.jvm.functions.Function5 $copyCountBtnTapCallback = this.copyCountCallback;
        Dialog $this_apply = this.dialog;

        // The lookups run on each click rather than at construction, so the dialog's content must
        // already be set; an id not found in it gives null to the callback.
        ImageButton imageButton = (ImageButton) $this_apply.findViewById(R.id.btnPlus);
        ImageButton imageButton2 = (ImageButton) $this_apply.findViewById(R.id.btnMinus);
        TextView textView = (TextView) $this_apply.findViewById(R.id.textViewCopyCount);
        TextView textView2 = (TextView) $this_apply.findViewById(R.id.textViewMessage);

        $copyCountBtnTapCallback.invoke(imageButton, imageButton2, textView, textView2, Boolean.TRUE);
    }
}
