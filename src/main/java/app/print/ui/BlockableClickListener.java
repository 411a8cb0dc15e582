/*
 * Click listener that forwards a click to the image view's imageClickListener, but only while
 * imageTouchBlocked is false; when blocked, or when no listener is set, the click is dropped.
 */
package app.print.ui;

import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class BlockableClickListener implements View.OnClickListener {
    public final CustomImageView imageView;

    public BlockableClickListener(CustomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        CustomImageView customImageView = this.imageView;
        Intrinsics.checkNotNullParameter(customImageView, "this$0");
        // The flag is read at click time, so a block set after registration still takes effect.
        if (!customImageView.imageTouchBlocked) {
            View.OnClickListener onClickListener = customImageView.imageClickListener;
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }
}
