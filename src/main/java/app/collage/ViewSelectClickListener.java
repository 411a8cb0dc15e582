/*
 * Click handler for collage image views that decides between opening the image picker and loading
 * the view's settings into the editor, and ignores clicks while the fragment is active. A click on
 * the selected view while a pick is pending hides the album and shows the frozen image. A click on
 * an empty view opens the picker. A click on a filled view selects it and pushes its rotation,
 * scaling and stored adjustments to the editor; clicking the already selected filled view also
 * reopens the picker.
 */
package app.collage;

import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

import app.base.activity.PrintFragment.CollageEditor;
import app.list.model.AlbumController;

public final class ViewSelectClickListener implements View.OnClickListener {
    public final CollageFragment fragment;
    public final View view;

    @Override
    public final void onClick(View click) {
        CollageFragment fragment = this.fragment;
        View currentView = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        if(!fragment.active) {
            // areEqual is a null-tolerant equals, so a null selectedView simply fails the match.
            if(kotlin.jvm.internal.Intrinsics.areEqual(currentView, fragment.selectedView) && fragment.pending) {
                AlbumController albumController = fragment.albumController;
                if(albumController != null) {
                    albumController.hideFragment();
                }
                // pending is cleared so the next click on this view takes the normal path.
                fragment.pending = false;
                fragment.showFreezeImage();
                fragment.selectImageView((CustomImageView) currentView);
            } else {
                CustomImageView imageView = (CustomImageView)currentView;
                // A view with no current URI has no image to adjust, so the picker opens instead.
                if(imageView.getCurrentUri() == null) {
                    fragment.selectImageView(imageView);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentView, "currentView");
                    fragment.selectedView = (CustomImageView)currentView;
                    fragment.openImagePicker();
                } else {
                    // The first click on a different filled view only selects it; clicking the
                    // already selected view again also opens the picker.
                    if(!kotlin.jvm.internal.Intrinsics.areEqual(currentView, fragment.selectedView)) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentView, "currentView");
                        fragment.selectedView = (CustomImageView)currentView;
                    } else {
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentView, "currentView");
                        fragment.selectedView = (CustomImageView)currentView;
                        fragment.openImagePicker();
                    }
                    fragment.selectImageView(imageView);
                    CollageEditor collageEditor = fragment.collageEditor;
                    if(collageEditor != null) {
                        collageEditor.updateRotation(imageView.getCurrentRotation());
                    }
                    collageEditor = fragment.collageEditor;
                    if(collageEditor != null) {
                        collageEditor.updateScaling(imageView.getCurrentScaling());
                    }
                    // Both branches above already set selectedView to this view before this
                    // assignment.
                    fragment.selectedView = imageView;
                    ImageDetails details = fragment.imageStates.get(currentView);
                    // Adjustments are sent to the editor only when imageStates holds details for
                    // this view.
                    if(details != null) {
                        collageEditor = fragment.collageEditor;
                        if(collageEditor != null) {
                            collageEditor.updateAdjustments(details.getBrightness(), details.getContrast(), details.getSaturation(),
                                    details.getFilter(), details.getUri());
                        }
                    }
                }
            }
        }
    }

    public ViewSelectClickListener(CollageFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
