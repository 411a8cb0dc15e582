/*
 * Offsets the four labels of a color seekbar layout by amounts derived from the screen width: all
 * four get the same vertical offset, and each gets a horizontal offset that subtracts its own
 * measured width so labels of different sizes line up on their ends.
 */
package app.print.editor;

import android.content.res.Resources;
import android.widget.TextView;

import app.dialog.CommonUtils;

import com.elsadex.weldevikLinkWide.R;

import kotlin.jvm.internal.Intrinsics;

public final class SeekLabelLayoutRunnable implements Runnable {
    public final TextOptionsController.ColorSeekbars owner;

    public SeekLabelLayoutRunnable(TextOptionsController.ColorSeekbars owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TextOptionsController.ColorSeekbars thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        // Measured widths are zero until the labels have been measured, so this must run after a
        // layout pass for the offsets to include them.
        TextView textView = (TextView) thisRef.seekbarLayout.findViewById(R.id.txtseek_label1);
        TextView textView2 = (TextView) thisRef.seekbarLayout.findViewById(R.id.txtseek_label2);
        TextView textView3 = (TextView) thisRef.seekbarLayout.findViewById(R.id.txtseek_label3);
        TextView textView4 = (TextView) thisRef.seekbarLayout.findViewById(R.id.txtseek_label4);
        // Uses the whole display's width in pixels, so the anchor does not depend on this layout's
        // own size.
        int halfWidth = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        float screenWidthUnits = commonUtils.getScreenWidthUnits();
        // Example: widthPixels 1080 gives halfWidth 540; with 100 width units labelX is 540 - 20 =
        // 520, computed in double and cast to float.
        float labelX = (float) (halfWidth - screenWidthUnits * 0.2);
        // Each label ends 13dp left of the anchor position
        textView.setTranslationX(labelX - (commonUtils.dpToPx(13.0f) + textView.getMeasuredWidth()));
        textView2.setTranslationX(labelX - (commonUtils.dpToPx(13.0f) + textView2.getMeasuredWidth()));
        textView3.setTranslationX(labelX - (commonUtils.dpToPx(13.0f) + textView3.getMeasuredWidth()));
        textView4.setTranslationX(labelX - (commonUtils.dpToPx(13.0f) + textView4.getMeasuredWidth()));
        // labelY is about 0.0184 times the width units, e.g. about 1.84 for 100 units.
        float labelY = screenWidthUnits - 0.98162717f * screenWidthUnits;
        textView.setTranslationY(labelY);
        textView2.setTranslationY(labelY);
        textView3.setTranslationY(labelY);
        textView4.setTranslationY(labelY);
    }
}
