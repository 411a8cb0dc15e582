/*
 * Click handler that, unless the fragment is active, selects the clicked image view, stores it as
 * selectedView and opens the image picker.
 */
package app.collage;

import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

public final class SelectViewClickListener implements View.OnClickListener {
    public final CollageFragment fragment;
    public final View view;

    @Override
    public final void onClick(View click) {
        CollageFragment fragment = this.fragment;
        View currentView = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        if(!fragment.active) {
            // The cast requires this listener to be attached only to CustomImageView instances.
            fragment.selectImageView((CustomImageView) currentView);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentView, "currentView");
            fragment.selectedView = (CustomImageView)currentView;
            // selectedView is assigned before openImagePicker is called.
            fragment.openImagePicker();
        }
    }

    public SelectViewClickListener(CollageFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
