/*
 * Click listener that forwards each click to the image view's closeSelectionListener, read at
 * click time. Clicks are dropped when that listener is null, and imageTouchBlocked is not
 * consulted.
 */
package app.print.ui;

import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class SecondaryClickListener implements View.OnClickListener {
    public final CustomImageView imageView;

    public SecondaryClickListener(CustomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        CustomImageView customImageView = this.imageView;
        Intrinsics.checkNotNullParameter(customImageView, "this$0");
        View.OnClickListener onClickListener = customImageView.closeSelectionListener;
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
