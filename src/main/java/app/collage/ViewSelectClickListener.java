package app.collage;

import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

import app.editor.CollageEditor;

/**
 * Handles clicks on a collage slot and ignores them while fragment.active is set. A repeat click
 * on the selected view with a pending selection confirms it. An empty view opens the picker. A
 * filled view is selected, and its rotation, scaling and adjustments are sent to the editor.
 */
public final class ViewSelectClickListener implements View.OnClickListener {
    public final CollageFragment fragment;
    public final View view;

    @Override
    public final void onClick(View click) {
        CollageFragment fragment = this.fragment;
        View currentView = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        if(!fragment.active) {
            // Compares against selectedView before it is reassigned further down.
            if(kotlin.jvm.internal.Intrinsics.areEqual(currentView, fragment.selectedView) && fragment.selectionPending) {
                b.a.a.b.a.c albumController = fragment.albumController;
                if(albumController != null) {
                    albumController.a();
                }
                // Confirming clears the pending flag and shows the freeze image.
                fragment.selectionPending = false;
                fragment.showFreezeImage();
                CollageFragment.updateSelection(fragment, (CustomImageView) currentView, null, 2);
            } else {
                CustomImageView imageView = (CustomImageView)currentView;
                if(imageView.getCurrentUri() == null) {
                    CollageFragment.updateSelection(fragment, imageView, null, 2);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentView, "currentView");
                    fragment.selectedView = (CustomImageView)currentView;
                    fragment.openImagePicker();
                } else {
                    // A first click on a filled view only selects it. A second click on the same
                    // view also opens the picker to replace its image.
                    if(!kotlin.jvm.internal.Intrinsics.areEqual(currentView, fragment.selectedView)) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentView, "currentView");
                        fragment.selectedView = (CustomImageView)currentView;
                    } else {
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentView, "currentView");
                        fragment.selectedView = (CustomImageView)currentView;
                        fragment.openImagePicker();
                    }
                    CollageFragment.updateSelection(fragment, imageView, null, 2);
                    CollageEditor collageEditor = fragment.editor;
                    if(collageEditor != null) {
                        collageEditor.updateRotation(imageView.getCurrentRotation());
                    }
                    collageEditor = fragment.editor;
                    if(collageEditor != null) {
                        collageEditor.updateScaling(imageView.getCurrentScaling());
                    }
                    fragment.selectedView = imageView;
                    // Adjustments are sent only when this view has a saved state.
                    ImageDetails details = fragment.imageStates.get(currentView);
                    if(details != null) {
                        collageEditor = fragment.editor;
                        if(collageEditor != null) {
                            collageEditor.updateAdjustments(details.brightness, details.contrast, details.saturation,
                                    details.filter, details.uri);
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
