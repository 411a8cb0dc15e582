/*
 * Writes images into the app's private files directory. getTempDir makes sure a .Temp subfolder
 * exists, and saveBitmap compresses a bitmap into a folder at quality 100, choosing PNG or JPEG
 * from the final file name.
 */
package app.font.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImageFilesKt {
    /**
     * get temp directory from application private
     * */
    public static final File getTempDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String filesDir = context.getFilesDir().getAbsolutePath() + File.separator + (".Temp");
        File directory = new File(filesDir);
        if (!directory.exists()) {
            // If mkdirs fails, the directory is still returned, and a later write into it fails.
            directory.mkdirs();
        }
        return directory;
    }

    public static final Uri saveBitmap(Bitmap bitmap, File folder, String fName) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(folder, "folder");
        Intrinsics.checkNotNullParameter(fName, "fName");
        String img = "";
        // Names get ".jpg" unless they already end with it, and the match is case-sensitive. So
        // "photo" becomes "photo.jpg", and "scan.JPG" becomes "scan.JPG.jpg".
        img += StringsKt.endsWith(fName, ".jpg", false) ? fName : fName + ".jpg";
        String img2 = img;
        // A name ending in ".png" keeps its own name, so "a.png" is not turned into "a.png.jpg".
        if (StringsKt.endsWith(fName, ".png", false)) {
            img2 = fName;
        }
        File file = new File(folder, img2);
        try (OutputStream fOut = new FileOutputStream(file)) {
            // The format follows the final name, so only a lowercase ".png" suffix produces PNG
            // and every other name is written as JPEG.
            if (StringsKt.endsWith(img2, ".png", false)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }

            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A failed write leaves no file, neither a part of it nor an earlier one of that name.
            file.delete();
        }
        // The Uri is returned whether or not the write worked. After a failure it points to a file
        // that no longer exists.
        Uri fromFile = Uri.fromFile(file);
        Intrinsics.checkNotNullExpressionValue(fromFile, "Uri.fromFile(file)");
        return fromFile;
    }
}
