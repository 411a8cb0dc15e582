/*
 * Forwards a tap on the send control to the preview activity's sendImage, passing the history
 * entry's image path and image type.
 */
package app.history.print;

import android.view.View;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.print.history.PrintHistory;

public final class ImageSendClickListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;
    public final PrintHistory printHistory;

    public ImageSendClickListener(ImagePreviewActivity activity, PrintHistory printHistory) {
        this.activity = activity;
        this.printHistory = printHistory;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImagePreviewActivity activity = this.activity;
        PrintHistory printHistory = this.printHistory;
        // String.valueOf turns a null path into the text "null" instead of passing null on.
        activity.sendImage(String.valueOf(printHistory.imageHistory.imagePath), printHistory.imageHistory.imageType);
    }
}
