/*
 * Dialog button handler that copies an image to the public Pictures directory under a "Link WIDE"
 * subfolder. The new name is the given fileName with the current time in seconds added to it.
 * FileUtilsKt.copyFileToStorage does the copy from sourceUri with the activity.
 */
package app.history.print;

import android.content.DialogInterface;
import android.os.Environment;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.dialog.FileUtilsKt;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SaveToGalleryClickListener implements DialogInterface.OnClickListener {
    public final ImagePreviewActivity activity;
    public final String fileName;
    public final String sourceUri;

    public SaveToGalleryClickListener(String fileName, String sourceUri, ImagePreviewActivity imagePreviewActivity) {
        this.fileName = fileName;
        this.sourceUri = sourceUri;
        this.activity = imagePreviewActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String fileName = this.fileName;
        String sourceUri = this.sourceUri;
        ImagePreviewActivity imagePreviewActivity = this.activity;
        Intrinsics.checkNotNullParameter(imagePreviewActivity, "this$0");
        // Whole seconds since the epoch; for example, 5000 ms becomes "5".
        String timestamp = String.valueOf(System.currentTimeMillis() / ((long) 1000));
        Intrinsics.checkNotNull(fileName);
        // Insert the timestamp between the base name and the extension
        List parts = StringsKt.split(fileName, new String[]{"."}, false, 0);
        // The last part is the extension and the rest is the base name, so the name must contain a dot.
        String newFileName = String.join(".", parts.subList(0, parts.size() - 1)) + timestamp + "." + (String) parts.get(parts.size() - 1);
        FileUtilsKt.copyFileToStorage(sourceUri, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/Link WIDE/" + newFileName), imagePreviewActivity);
    }
}
