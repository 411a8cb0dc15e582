/*
 * Holds an ImagePreviewActivity and a PrintHistory from construction and acts only when clicked;
 * the clicked view itself is ignored.
 */
package app.history.print;

import android.view.View;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.print.history.ImageHistoryEntity;
import app.print.history.PrintHistory;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hands the entry's image path and image type to openWeldevikUp on ImagePreviewActivity.
 */
public final class ImageActionClickListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;
    public final PrintHistory history;

    public ImageActionClickListener(ImagePreviewActivity imagePreviewActivity, PrintHistory printHistory) {
        this.activity = imagePreviewActivity;
        this.history = printHistory;
    }

    @Override
    public final void onClick(View view) {
        ImagePreviewActivity imagePreviewActivity = this.activity;
        PrintHistory printHistory = this.history;
        Intrinsics.checkNotNullParameter(imagePreviewActivity, "this$0");
        // history is not null-checked, so a null history throws NullPointerException on this field
        // read.
        ImageHistoryEntity imageHistoryEntity = printHistory.imageHistory;
        // String.valueOf turns a null imagePath into the text "null" rather than throwing, so
        // openWeldevikUp can receive that literal string.
        imagePreviewActivity.openWeldevikUp(String.valueOf(imageHistoryEntity.imagePath), imageHistoryEntity.imageType);
    }
}
