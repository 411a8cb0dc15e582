/*
 * Runnable that rebuilds the collage by assigning the previously picked URIs, in the map's value
 * order, to the fragment's image views. It clears imageStates and pickedUris, then pairs URIs with
 * views one by one: it records each URI under the view's tag, loads it and stores fresh
 * ImageDetails. URIs left over with no view are kept under their list index. Afterwards it
 * refreshes the editor, clears the selection, updates the overlay margins and schedules
 * ResetFreezeTask.
 */
package app.collage;

import android.net.Uri;
import android.os.Handler;

import com.elsadex.instaxwide.components.CustomImageView;

import app.base.activity.PrintFragment.CollageEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RestoreImagesTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.imageStates.clear();
        // The values are copied into a list first because pickedUris is cleared and refilled
        // below.
        List<Uri> uris = new ArrayList<>(fragment.pickedUris.values());
        // With no URIs, reassignment is skipped, but the refresh steps below still run.
        if(!uris.isEmpty()) {
            fragment.pickedUris.clear();
            int index = 0;
            Iterator<CustomImageView> imageViewIterator = fragment.imageViews.iterator();
            while(imageViewIterator.hasNext()) {
                // The loop stops at whichever runs out first. Example: 3 URIs and 2 views assign
                // URIs 0 and 1 to the views, and the second loop stores URI 2 under key 2.
                if(index >= uris.size()) {
                    break;
                }
                CustomImageView imageView = imageViewIterator.next();
                Uri imageUri = uris.get(index);
                Map<Integer, Uri> pickedUris = fragment.pickedUris;
                Integer imageTag = imageView.getTagValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageUri, "imageUri");
                pickedUris.put(imageTag, imageUri);
                fragment.loadImage(imageUri, imageView);
                Map<CustomImageView, ImageDetails> imageStates = fragment.imageStates;
                // Details are rebuilt from the URI alone, because the earlier entries were cleared
                // at the start of the method.
                ImageDetails imageDetails = new ImageDetails(imageUri);
                imageStates.put(imageView, imageDetails);
                index++;
            }
            while(index < uris.size()) {
                Uri imageUri = uris.get(index);
                Map<Integer, Uri> pickedUris = fragment.pickedUris;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageUri, "imageUri");
                // Keys in this loop are list indices, not view tags.
                pickedUris.put(Integer.valueOf(index), imageUri);
                index++;
            }
        }
        CollageEditor collageEditor = fragment.collageEditor;
        if(collageEditor != null) {
            collageEditor.refreshImages();
        }
        fragment.selectImageView(null);
        fragment.updateOverlayMargins();
        // Loading is turned off 500 ms later by ResetFreezeTask.
        new Handler().postDelayed(new ResetFreezeTask(fragment), 500);
    }

    public RestoreImagesTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
