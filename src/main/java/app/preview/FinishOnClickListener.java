/*
 * Dialog button listener that closes the owning VideoPreviewActivity by calling finish().
 */
package app.preview;

import android.app.Activity;
import android.content.DialogInterface;

import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final VideoPreviewActivity activity;

    public FinishOnClickListener(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The button index is ignored, so attaching this listener to several buttons makes each of
        // them close the activity.
        activity.finish();
    }
}
