/*
 * Positions the seekbar labels of the text edit panel from their measured widths. The four
 * numbered labels form one chain and the scale and rotation labels a second: each label's width
 * plus 13dp feeds an offsetLabel call for the next pair, whose result feeds the next call, and the
 * last label of each chain gets translationX equal to a shared anchor minus 13dp and the previous
 * result. All six labels get the same vertical offset. It must run after the labels are measured,
 * since getMeasuredWidth is zero before that.
 */
package app.print.editor;

import android.content.res.Resources;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;

import app.util.CrashReportHelper;
import app.dialog.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LabelLayoutRunnable implements Runnable {
    public final TextEditPanel.SeekbarControls controller;

    public LabelLayoutRunnable(TextEditPanel.SeekbarControls seekbarControls) {
        this.controller = seekbarControls;
    }

    @Override
    public final void run() {
        TextEditPanel.SeekbarControls seekbarControls = this.controller;
        Intrinsics.checkNotNullParameter(seekbarControls, "this$0");
        TextView textView = (TextView) seekbarControls.seekbarParent.findViewById(R.id.txtseek_label1);
        TextView textView2 = (TextView) seekbarControls.seekbarParent.findViewById(R.id.txtseek_label2);
        TextView textView3 = (TextView) seekbarControls.seekbarParent.findViewById(R.id.txtseek_label3);
        TextView textView4 = (TextView) seekbarControls.seekbarParent.findViewById(R.id.txtseek_label4);
        TextView textView5 = (TextView) seekbarControls.seekbarParent.findViewById(R.id.seek_label_textscale);
        TextView textView6 = (TextView) seekbarControls.seekbarParent.findViewById(R.id.seek_label_textrotation);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        float screenWidthUnits = commonUtils.getScreenWidthUnits();
        // The anchor is half the screen width minus 0.2 screen width units; for example a 1080 px
        // wide screen with 100 units gives 540 - 20 = 520.
        float measuredWidth = (float) (((double) width) - (((double) screenWidthUnits) * 0.2d));
        int labelWidth = textView.getMeasuredWidth();
        int measuredWidth2 = CrashReportHelper.offsetLabel(measuredWidth, commonUtils.dpToPx(13.0f) + labelWidth, textView, textView2);
        int measuredWidth3 = CrashReportHelper.offsetLabel(measuredWidth, commonUtils.dpToPx(13.0f) + measuredWidth2, textView2, textView3);
        int measuredWidth4 = CrashReportHelper.offsetLabel(measuredWidth, commonUtils.dpToPx(13.0f) + measuredWidth3, textView3, textView4);
        textView4.setTranslationX(measuredWidth - (commonUtils.dpToPx(13.0f) + measuredWidth4));
        // This equals screenWidthUnits times (1 - 0.98162717), a small share of one unit used as
        // every label's translationY.
        float screenWidthUnits2 = screenWidthUnits - 0.98162717f * screenWidthUnits;
        textView.setTranslationY(screenWidthUnits2);
        textView2.setTranslationY(screenWidthUnits2);
        textView3.setTranslationY(screenWidthUnits2);
        textView4.setTranslationY(screenWidthUnits2);
        int measuredWidth5 = textView5.getMeasuredWidth();
        int measuredWidth6 = CrashReportHelper.offsetLabel(measuredWidth, commonUtils.dpToPx(13.0f) + measuredWidth5, textView5, textView6);
        textView6.setTranslationX(measuredWidth - (commonUtils.dpToPx(13.0f) + measuredWidth6));
        textView5.setTranslationY(screenWidthUnits2);
        textView6.setTranslationY(screenWidthUnits2);
    }
}
