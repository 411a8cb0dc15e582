/*
 * Holds picker settings as public, serializable fields with defaults. Its one method fills any
 * label still equal to "" with a localized string read through the given Context. Callers set
 * fields directly or through the two null-checked setters. Title is resolved last because it
 * copies the resolved photosLabel.
 */
package app.imagepicker.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elsadex.weldevikLinkWide.R;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class PickerConfig implements Serializable {
    public MediaType mediaType = MediaType.IMAGE_ONLY;

    public FileTypes fileTypes = FileTypes.BASIC1;

    public String title = "";

    public String cancelLabel = "";
    public String photosLabel = "";
    public String albumsLabel = "";
    public String momentsLabel = "";

    public int columnCount = 4;
    public int spanCount = 2;

    public boolean allowMultiple = true;
    public String outputFileName = "imgtoedit.png";

    public boolean previewEnabled = true;

    public ThemeColor colorTheme = ThemeColor.LIGHT;

    // Fills every label that is still empty with its localized default
    public final void applyDefaultLabels(Context context) {
        // Throws if context is null. The checks after each getString throw if it returns null, so
        // this method never writes null into a label.
        Intrinsics.checkParameterIsNotNull(context, "context");
        // areEqual treats null as different from "", so a label that was set to null stays null
        // and gets no default.
        if (Intrinsics.areEqual(cancelLabel, "")) {
            String string = context.getString(R.string.cancel);
            Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.cancel)");
            cancelLabel = string;
        }

        if (Intrinsics.areEqual(photosLabel, "")) {
            // The same label slot takes the videos string only for VIDEO_ONLY. IMAGE_ONLY and
            // IMAGE_AND_VIDEO both get the photos string.
            if (mediaType == MediaType.VIDEO_ONLY) {
                String string = context.getString(R.string.videos);
                Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.videos)");
                photosLabel = string;
            } else {
                String string = context.getString(R.string.photos);
                Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.photos)");
                photosLabel = string;
            }
        }

        if (Intrinsics.areEqual(albumsLabel, "")) {
            String string = context.getString(R.string.my_albums);
            Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.my_albums)");
            albumsLabel = string;
        }

        if (Intrinsics.areEqual(momentsLabel, "")) {
            String string = context.getString(R.string.moments);
            Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.moments)");
            momentsLabel = string;
        }

        // This runs after photosLabel is resolved. With every label empty and VIDEO_ONLY, title
        // ends as the videos string. Placed earlier, it would copy "" instead.
        if (Intrinsics.areEqual(title, "")) {
            title = photosLabel;
        }
    }

    public final void setOutputFileName(@NonNull String outputFileName) {
        // Rejects null with an exception that names "<set-?>". Assigning the public field directly
        // skips this check.
        Intrinsics.checkParameterIsNotNull(outputFileName, "<set-?>");
        this.outputFileName = outputFileName;
    }

    public final void setFileTypes(@NonNull FileTypes fileTypes) {
        Intrinsics.checkParameterIsNotNull(fileTypes, "<set-?>");
        this.fileTypes = fileTypes;
    }
}
