/*
 * Consumer for a downloaded response body: it streams the bytes into a file named fileName in an
 * app external-files folder, then reports the outcome through the StringCallback. On a read or
 * write failure it sends a download-failed result with no path. On success it sends a numeric code
 * and then SERVER_SUCCESS with the saved path.
 */
package app.api;

import android.content.Context;

import app.net.callback.w0.StringCallback;
import app.dialog.ResultCode;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDownloadCallback implements io.reactivex.functions.Consumer {
    public final Context context;
    public final StringCallback callback;
    public final String fileName;
    public final boolean isImage;

    public FileDownloadCallback(Context context, String fileName, boolean isImage, StringCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.isImage = isImage;
        this.callback = callback;
    }

    @Override
    public final void accept(Object it) throws IOException {
        Context context = this.context;
        String fileName = this.fileName;
        boolean isImage = this.isImage;
        StringCallback callback = this.callback;
        okhttp3.ResponseBody responseBody = (okhttp3.ResponseBody) it;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullExpressionValue(responseBody, "responseBody");
        // Images and audio files are stored in separate folders of the app's external files dir
        File targetDir;
        if (isImage) {
            targetDir = context.getExternalFilesDir(".Images");
        } else {
            targetDir = context.getExternalFilesDir(".Audios");
        }
        // getExternalFilesDir can return null when external storage is unavailable; this check
        // throws in that case instead of building a path on null.
        Intrinsics.checkNotNull(targetDir);
        // If a file with this name already exists, the FileOutputStream below truncates and
        // overwrites it.
        File fileToSave = new File(targetDir.getAbsolutePath() + File.separator + fileName);
        InputStream input = null;
        FileOutputStream output = null;
        String savedFilePath;
        try {
            // Copies in 4096-byte chunks until read returns -1 at end of stream, writing only the
            // bytes actually read into each chunk.
            byte[] buffer = new byte[4096];
            input = responseBody.source().inputStream();
            output = new FileOutputStream(fileToSave);
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
            savedFilePath = fileToSave.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            savedFilePath = null;
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
        // The failure result depends on isImage; on success, images report code 50 and audio 100,
        // and only then is the success string with the path sent.
        if (savedFilePath == null) {
            if (isImage) {
                callback.onString(ResultCode.VIDEO_IMAGE_DOWNLOAD_FAILED, null);
            } else {
                callback.onString(ResultCode.VIDEO_AUDIO_DOWNLOAD_FAILED, null);
            }
        } else if (isImage) {
            callback.onCode(50);
        } else {
            callback.onCode(100);
        }
        if (savedFilePath != null) {
            callback.onString(ResultCode.SERVER_SUCCESS, savedFilePath);
        }
    }
}
