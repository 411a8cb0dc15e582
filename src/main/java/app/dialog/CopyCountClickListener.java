/*
 * Click handler that looks up the copy-count controls inside its dialog and passes them to a
 * five-argument callback, so one callback can update the plus and minus buttons, the count text
 * and the message text together.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;

public final class CopyCountClickListener implements View.OnClickListener {
    public final Function5 copyCountBtnTapCallback;
    public final Dialog dialog;

    public CopyCountClickListener(Function5 copyCountBtnTapCallback, Dialog dialog) {
        this.copyCountBtnTapCallback = copyCountBtnTapCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function5 copyCountCallback = this.copyCountBtnTapCallback;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(copyCountCallback, "$copyCountBtnTapCallback");
        Intrinsics.checkNotNullParameter(dialog, "$this_apply");
        // Views are looked up on every click rather than cached, and each check below throws if
        // the dialog's layout lacks that id.
        ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.btnPlus);
        Intrinsics.checkNotNullExpressionValue(imageButton, "btnPlus");
        ImageButton imageButton2 = (ImageButton) dialog.findViewById(R.id.btnMinus);
        Intrinsics.checkNotNullExpressionValue(imageButton2, "btnMinus");
        TextView textView = (TextView) dialog.findViewById(R.id.textViewCopyCount);
        Intrinsics.checkNotNullExpressionValue(textView, "textViewCopyCount");
        TextView textView2 = (TextView) dialog.findViewById(R.id.textViewMessage);
        Intrinsics.checkNotNullExpressionValue(textView2, "textViewMessage");
        // The fifth argument is always FALSE from this listener; its meaning is set by the
        // callback.
        copyCountCallback.invoke(imageButton, imageButton2, textView, textView2, Boolean.FALSE);
    }
}
