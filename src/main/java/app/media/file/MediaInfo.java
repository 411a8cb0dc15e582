/*
 * Describes a media file by path and MIME type. It works out the file's extension, whether it is a
 * video and whether it is supported from the MIME string alone, by case-sensitive substring
 * matching. The supported list is static and shared, so setSupportedExtensions changes the result
 * for every instance.
 */
package app.media.file;

import android.net.Uri;

import app.imagepicker.fragment.FileTypes;

import java.io.File;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaInfo {
    public String description;
    public String title;
    public String name;
    public String path;
    public String mimeType;
    public Uri uri;

    public MediaInfo(String path, String mime) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(mime, "mime");
        this.path = path;
        this.mimeType = mime;
    }

    public static final String[] videoExtensions = new String[]{"mpg", "wmv", "mov", "mp4", "mts", "m2ts", "3gp", "webm", "mkv", "3gpp"};
    public static final MediaInfo EMPTY = null;
    public static String[] supportedExtensions = FileTypes.BASIC2.extensions;
    /**
     * Supported extensions are checked before video ones, and the first substring match wins. For
     * example, if nothing in the supported list matches "video/3gpp", the video list reaches "3gp"
     * before "3gpp" and returns ".3gp".
     */
    public final String getExtension() {
        // supported extensions followed by the video extensions
        String[] extensions = supportedExtensions;
        int length = extensions.length;
        int length1 = videoExtensions.length;
        // copyOf pads the copy to the combined length with nulls, and arraycopy then fills that
        // tail with the video extensions. This joined array is rebuilt on every call.
        String[] result = Arrays.copyOf(extensions, length + length1);
        System.arraycopy(videoExtensions, 0, result, length, length1);
        for (String supportedExtension : result) {
            if (StringsKt.contains(mimeType, supportedExtension, false)) {
                return "." + supportedExtension;
            }
        }
        // Returned when nothing matches, for example for an empty MIME string.
        return ".unknown";
    }

    /**
     * An explicitly set uri wins. Otherwise a file Uri is built from path on each call and not
     * stored.
     */
    public final Uri getUri() {
        Uri uri1 = this.uri;
        if (uri1 != null) {
            return uri1;
        }
        Uri fromFile = Uri.fromFile(new File(this.path));
        Intrinsics.checkNotNullParameter(fromFile, "Uri.fromFile(File(path))");
        return fromFile;
    }

    public final Uri GetUri() {
        return getUri();
    }


    public static final void setSupportedExtensions(String[] extensions) {
        Intrinsics.checkNotNullParameter(extensions, "<set-?>");
        supportedExtensions = extensions;
    }


    /**
     * Checks only the video list, so a MIME string that matches just a supported extension gives
     * false.
     */
    public final boolean isVideo() {
        for (String extension : videoExtensions) {
            if (StringsKt.contains(mimeType, extension, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the supported list, so a video MIME string counts as supported only if that list
     * also matches it.
     */
    public final boolean isSupported() {
        for (String extension : supportedExtensions) {
            if (StringsKt.contains(mimeType, extension, false)) {
                return true;
            }
        }
        return false;
    }
}
