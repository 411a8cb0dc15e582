/*
 * Saves a print-history image into a subfolder of the public Pictures directory and asks before
 * overwriting an existing copy. On API 29 and later it queries MediaStore for images in that
 * relative path and looks for a row whose file matches the image's base name and still exists. On
 * older versions it checks the target file directly. With no copy found the image is written at
 * once through FileUtilsKt; otherwise an overwrite dialog hands the write to a confirm listener.
 * The analytics event is logged after either branch, even if the user later cancels.
 */
package app.history.print;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import java.io.File;
import java.util.List;

import app.dialog.FileUtilsKt;
import app.dialog.token.QrPrintAnalytics;
import app.analytics.AnalyticsHolder;
import app.print.history.PrintHistory;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SaveImageClickListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;
    public final PrintHistory printHistory;

    public SaveImageClickListener(ImagePreviewActivity activity, PrintHistory printHistory) {
        this.activity = activity;
        this.printHistory = printHistory;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImagePreviewActivity activity = this.activity;
        PrintHistory printHistory = this.printHistory;
        String filePath = printHistory.imageHistory.imagePath;
        // The folder is created on both API branches before anything else; the result of mkdirs is
        // not checked.
        File file = new File(Intrinsics.stringPlus(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath(), "/Link WIDE"));
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName;
        if (filePath == null) {
            fileName = null;
        } else {
            // Takes the text after the last slash, so /a/b/photo.jpg gives photo.jpg; a path with
            // no slash yields the whole string, because lastIndexOf returns -1.
            fileName = filePath.substring(StringsKt.lastIndexOf(filePath, "/", StringsKt.getLastIndex(filePath), false) + 1);
        }
        // The trailing slash is kept because the selection below compares relative_path against
        // this exact text.
        String relativePath = Intrinsics.stringPlus(Environment.DIRECTORY_PICTURES, "/Link WIDE/");
        if (Build.VERSION.SDK_INT >= 29) {
            // Throws NullPointerException when the entry has no path, before any query runs.
            Intrinsics.checkNotNull(fileName);
            ContentResolver contentResolver = activity.getContentResolver();
            String[] projection = {"bucket_id", "bucket_display_name", "relative_path", "_display_name", "datetaken", "_data"};
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "relative_path='" + relativePath + "'", null, null);
            Integer count;
            if (cursor == null) {
                count = null;
            } else {
                count = cursor.getCount();
            }
            Intrinsics.checkNotNull(fileName);
            // The base name is the text before the first dot, so photo.v2.jpg gives photo.
            List parts = StringsKt.split(fileName, new String[]{"."}, false, 0);
            String baseName;
            if (Integer.valueOf(parts.size()).intValue() > 0) {
                baseName = (String) parts.get(0);
            } else {
                baseName = fileName;
            }
            // Look for an existing media entry in the target folder that already holds this image.
            Pair existing;
            search: {
                // Scanning is skipped when the query returned no rows or no cursor, and also when
                // moveToFirst fails.
                if ((count == null || count.intValue() != 0) && cursor != null && cursor.moveToFirst()) {
                    do {
                        String data = cursor.getString(cursor.getColumnIndex("_data"));
                        Intrinsics.checkNotNull(baseName);
                        // A row counts only if its file name matches and the file still exists on disk.
                        // Stale entries whose file is gone are treated as absent.
                        String dataName = new File(data).getName();
                        // The name must be exactly the base name or the base name followed by a
                        // dot, so photo matches photo.jpg or photo.png but not photo2.jpg.
                        if ((dataName.equals(baseName) || dataName.startsWith(baseName + ".")) && new File(data).exists()) {
                            existing = new Pair<>(Boolean.TRUE, data);
                            break search;
                        }
                    } while (cursor.moveToNext());
                }
                // Reached only when no row matched, which includes an empty result or a null
                // cursor.
                existing = new Pair<>(Boolean.FALSE, "");
            }
            if (cursor != null) {
                cursor.close();
            }
            // With no existing copy, the image is written to MediaStore straight away with no
            // prompt.
            if (!(Boolean) existing.getFirst()) {
                Intrinsics.checkNotNull(filePath);
                FileUtilsKt.saveImageToMediaStore(filePath, fileName, relativePath, activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setPositiveButton(activity.getString(R.string.dialog_action_ok), null);
                builder.setCancelable(false);
                builder.setTitle("");
                builder.setMessage(R.string.overwrite_message);
                // This later setPositiveButton call replaces the earlier one, so OK runs
                // FileConfirmClickListener with the source path, file name and relative path it
                // needs for the write.
                builder.setPositiveButton(R.string.ok, new FileConfirmClickListener(filePath, fileName, relativePath, activity));
                builder.setNegativeButton(R.string.cancel, CancelDialogListener.INSTANCE);
                AlertDialog dialog = builder.create();
                // Together with setCancelable(false), this leaves OK or Cancel as the only way to
                // close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            // Below API 29 the target is addressed as a plain file path instead of through
            // MediaStore.
            File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/Link WIDE/" + fileName);
            // isFile is false both when the target is absent and when the path is a directory; in
            // either case the copy goes ahead.
            if (!targetFile.isFile()) {
                FileUtilsKt.copyFileToStorage(filePath, targetFile, activity);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setPositiveButton(activity.getString(R.string.dialog_action_ok), null);
                builder.setCancelable(false);
                builder.setTitle("");
                builder.setMessage(R.string.overwrite_message);
                // SaveToGalleryClickListener receives the file name and source path so it can do
                // the copy after confirmation.
                builder.setPositiveButton(R.string.ok, new SaveToGalleryClickListener(fileName, filePath, activity));
                builder.setNegativeButton(R.string.cancel, CancelDialogListener.INSTANCE);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        // Runs whichever branch was taken, before the user has answered any overwrite dialog.
        if (QrPrintAnalytics.getInstance().loggingEnabled) {
            AnalyticsHolder analytics = AnalyticsHolder.getInstance();
            analytics.logEvent("print_history_save", new Bundle());
        }
    }
}
