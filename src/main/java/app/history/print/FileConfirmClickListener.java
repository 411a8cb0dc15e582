/*
 * Dialog button handler that, on click, passes a source URI, display name and file path to
 * FileUtilsKt.saveImageToMediaStore along with the ImagePreviewActivity. All four values are fixed
 * at construction, so a click saves whatever was captured when the listener was built.
 */
package app.history.print;

import android.content.DialogInterface;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.dialog.FileUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class FileConfirmClickListener implements DialogInterface.OnClickListener {
    public final ImagePreviewActivity activity;
    public final String displayName;
    public final String filePath;
    public final String sourceUri;

    /**
     * The constructor takes sourceUri, displayName and filePath, then the activity, which is not
     * the order the fields are declared in.
     */
    public FileConfirmClickListener(String sourceUri, String displayName, String filePath, ImagePreviewActivity imagePreviewActivity) {
        this.sourceUri = sourceUri;
        this.displayName = displayName;
        this.filePath = filePath;
        this.activity = imagePreviewActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String sourceUri = this.sourceUri;
        String displayName = this.displayName;
        String filePath = this.filePath;
        ImagePreviewActivity imagePreviewActivity = this.activity;
        Intrinsics.checkNotNullParameter(filePath, "$filePath");
        Intrinsics.checkNotNullParameter(imagePreviewActivity, "this$0");
        // sourceUri and displayName are checked only at click time, so a null in either throws
        // before the save is attempted.
        Intrinsics.checkNotNull(sourceUri);
        Intrinsics.checkNotNull(displayName);
        FileUtilsKt.saveImageToMediaStore(sourceUri, displayName, filePath, imagePreviewActivity);
    }
}
