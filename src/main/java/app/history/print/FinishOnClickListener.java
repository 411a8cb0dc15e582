/*
 * Dialog button listener that closes the image preview activity; it ignores which button was
 * pressed, so it works as either a positive or a negative handler.
 */
package app.history.print;

import android.app.Activity;
import android.content.DialogInterface;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ImagePreviewActivity activity;

    public FinishOnClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.activity;
        activity.finish();
    }
}
