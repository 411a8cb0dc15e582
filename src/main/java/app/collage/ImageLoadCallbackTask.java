/*
 * Runnable that runs after an image pick: it ends the loading state, then branches on whether a
 * URI arrived. With a URI, it records the filter mode in the view's ImageDetails, loads the image
 * and selects the view; if an editor is attached, it also clears the view's filter, applies the
 * editor's colours and invokes the completion. Without a URI, it restores the editor's filter
 * selection from the stored details and then invokes the completion.
 */
package app.collage;

import android.net.Uri;

import com.elsadex.instaxwide.components.CustomImageView;

import app.dialog.ImageUtils;
import app.base.activity.PrintFragment.CollageEditor;

public final class ImageLoadCallbackTask implements Runnable {
    public final CollageFragment fragment;
    public final Uri uri;
    public final CustomImageView imageView;
    public final ImageUtils.FilterMode type;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> completion;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        Uri imageUri = this.uri;
        CustomImageView imageView = this.imageView;
        ImageUtils.FilterMode type = this.type;
        kotlin.jvm.functions.Function0<kotlin.Unit> completion = this.completion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageView, "$imageView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "$type");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "$completion");
        boolean layoutToggled = CollageFragment.showSpacers;
        fragment.setLoading(false);
        // In this branch the completion runs only when an editor is attached; the null-URI branch
        // invokes it whether or not there is an editor.
        if(imageUri != null) {
            ImageDetails tmpDetails = fragment.imageStates.get(imageView);
            // A view without stored details skips recording the filter but still loads and selects
            // the image.
            if(tmpDetails != null) {
                tmpDetails.setFilter(type);
            }
            int tempScaling = CustomImageView.defaultValue;
            imageView.loadImage(imageUri, false);
            fragment.selectImageView(imageView);
            CollageEditor collageEditor = fragment.collageEditor;
            if(collageEditor != null) {
                // The view's filter is reset to null before the editor's colours are applied to
                // it.
                imageView.setFilter(null);
                imageView.setColours(collageEditor.getColours());
                completion.invoke();
            }
        } else {
            CollageEditor collageEditor = fragment.collageEditor;
            if(collageEditor != null) {
                ImageDetails tmpDetails = fragment.imageStates.get(imageView);
                // If the details are null, this Kotlin check throws a NullPointerException, so a
                // view that reaches here with an editor attached must have an entry in
                // imageStates.
                kotlin.jvm.internal.Intrinsics.checkNotNull(tmpDetails);
                collageEditor.selectFilter(tmpDetails.getFilter());
            }
            completion.invoke();
        }
    }

    public ImageLoadCallbackTask(CollageFragment fragment, Uri uri, CustomImageView imageView, ImageUtils.FilterMode type,
                                 kotlin.jvm.functions.Function0<kotlin.Unit> completionBlock) {
        this.fragment = fragment;
        this.uri = uri;
        this.imageView = imageView;
        this.type = type;
        this.completion = completionBlock;
    }
}
