/*
 * Positions the seek-bar labels of the correction panel relative to the screen centre. Each
 * label's right edge sits at half the screen width minus 0.2 frame units, less a 13dp gap. All
 * labels share one small vertical offset. It reads measured widths, so it must run after the
 * labels have been measured.
 */
package app.print.editor;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;

import app.dialog.CommonUtils;

public final class SeekLabelLayouter implements Runnable {
    public final EditCorrectionMenu panel;

    public SeekLabelLayouter(EditCorrectionMenu panel) {
        this.panel = panel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EditCorrectionMenu panel = this.panel;
        // Resources.getSystem gives metrics for the whole display rather than for this window.
        int halfScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        CommonUtils utils = CommonUtils.INSTANCE;
        float frameSize = utils.getScreenWidthUnits();
        ViewGroup layout = panel.getRootLayout();
        // Labels are right-aligned to a point left of the screen centre, with a 13dp gap.
        TextView label1 = (TextView) layout.findViewById(R.id.seek_label1);
        // For example, a 1080px-wide screen gives 540; with frameSize 100, labelRight is 520.
        float labelRight = (float) (halfScreenWidth - frameSize * 0.2);
        int label1Width = ((TextView) layout.findViewById(R.id.seek_label1)).getMeasuredWidth();
        // Continuing the example: a label 60px wide with a 13dp gap of 39px gives a translationX
        // of 520 - 99 = 421.
        label1.setTranslationX(labelRight - (utils.dpToPx(13.0F) + label1Width));
        TextView label2 = (TextView) layout.findViewById(R.id.seek_label2);
        int label2Width = ((TextView) layout.findViewById(R.id.seek_label2)).getMeasuredWidth();
        label2.setTranslationX(labelRight - (utils.dpToPx(13.0F) + label2Width));
        TextView label3 = (TextView) layout.findViewById(R.id.seek_label3);
        int label3Width = ((TextView) layout.findViewById(R.id.seek_label3)).getMeasuredWidth();
        label3.setTranslationX(labelRight - (utils.dpToPx(13.0F) + label3Width));
        TextView firstLabel = (TextView) layout.findViewById(R.id.seek_label1);
        // This is about 1.84% of frameSize, so a frameSize of 100 gives an offset of about 1.84.
        float offsetY = frameSize - 0.98162717F * frameSize;
        firstLabel.setTranslationY(offsetY);
        ((TextView) layout.findViewById(R.id.seek_label2)).setTranslationY(offsetY);
        ((TextView) layout.findViewById(R.id.seek_label3)).setTranslationY(offsetY);
        TextView labelScale = (TextView) layout.findViewById(R.id.seek_label_scale);
        int labelScaleWidth = ((TextView) layout.findViewById(R.id.seek_label_scale)).getMeasuredWidth();
        labelScale.setTranslationX(labelRight - (utils.dpToPx(13.0F) + labelScaleWidth));
        TextView labelRotation = (TextView) layout.findViewById(R.id.seek_label_rotation);
        int labelRotationWidth = ((TextView) layout.findViewById(R.id.seek_label_rotation)).getMeasuredWidth();
        labelRotation.setTranslationX(labelRight - (utils.dpToPx(13.0F) + labelRotationWidth));
        ((TextView) layout.findViewById(R.id.seek_label_scale)).setTranslationY(offsetY);
        ((TextView) layout.findViewById(R.id.seek_label_rotation)).setTranslationY(offsetY);
    }
}
