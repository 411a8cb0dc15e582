/*
 * Runnable that finishes loading one photo into a card image view. It clears the keep-screen-on
 * flag, then either loads the given URI and applies the editor's current colours, or, with no URI,
 * tells the collage editor that the filter is unavailable. The completion callback always runs on
 * the no-URI path, but on the URI path it runs only when a collage editor is attached.
 */
package app.card.print;

import android.net.Uri;

import app.base.activity.PrintFragment;
import app.collage.ImageDetails;
import app.dialog.ImageUtils;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoadTask implements Runnable {
    public final GreetingPrintFragment fragment;
    public final Uri uri;
    public final ImageDetails imageDetails;
    public final ImageUtils.FilterMode filterMode;
    public final CustomImageView imageView;
    public final Function0<Unit> completion;

    public ImageLoadTask(GreetingPrintFragment greetingPrintFragment, Uri uri, ImageDetails imageDetails, ImageUtils.FilterMode filterMode, CustomImageView customImageView, Function0<Unit> function0) {
        this.fragment = greetingPrintFragment;
        this.uri = uri;
        this.imageDetails = imageDetails;
        this.filterMode = filterMode;
        this.imageView = customImageView;
        this.completion = function0;
    }

    @Override
    public final void run() {
        GreetingPrintFragment greetingPrintFragment = this.fragment;
        Uri uri = this.uri;
        ImageDetails imageDetails = this.imageDetails;
        ImageUtils.FilterMode filterMode = this.filterMode;
        CustomImageView customImageView = this.imageView;
        Function0<Unit> function0 = this.completion;
        Intrinsics.checkNotNullParameter(greetingPrintFragment, "this$0");
        Intrinsics.checkNotNullParameter(imageDetails, "$imageDetails");
        Intrinsics.checkNotNullParameter(filterMode, "$type");
        Intrinsics.checkNotNullParameter(customImageView, "$imageView");
        Intrinsics.checkNotNullParameter(function0, "$completion");
        int state = GreetingPrintFragment.defaultState;
        boolean hasEditor = false;
        // Keep-screen-on is cleared first, on both paths, so it is released even when no image
        // arrives.
        greetingPrintFragment.setKeepScreenOn(false);
        if (uri != null) {
            // The filter is recorded on the image details, while the view itself gets a null
            // filter and the editor's colours below.
            imageDetails.setFilter(filterMode);
            int mode = CustomImageView.defaultValue;
            customImageView.loadImage(uri, false);
            PrintFragment.CollageEditor collageEditor = greetingPrintFragment.collageEditor;
            if (collageEditor != null) {
                hasEditor = true;
                customImageView.setFilter(null);
                customImageView.setColours(collageEditor.currentColours());
            }
            if (hasEditor) {
                function0.invoke();
                return;
            }
            return;
        }
        // A null URI means nothing was loaded; the editor receives the filter still recorded on
        // imageDetails, which this path leaves unchanged.
        PrintFragment.CollageEditor collageEditor2 = greetingPrintFragment.collageEditor;
        if (collageEditor2 != null) {
            collageEditor2.onFilterUnavailable(imageDetails.getFilter());
        }
        function0.invoke();
    }
}
