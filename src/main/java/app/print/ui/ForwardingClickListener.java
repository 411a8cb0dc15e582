/*
 * Click listener that passes each click on to the image view's placeHolderTouchListener, read at
 * click time. Unlike BlockableClickListener, it ignores imageTouchBlocked, and it does nothing
 * when no listener is set.
 */
package app.print.ui;

import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ForwardingClickListener implements View.OnClickListener {
    public final CustomImageView imageView;

    public ForwardingClickListener(CustomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        CustomImageView customImageView = this.imageView;
        Intrinsics.checkNotNullParameter(customImageView, "this$0");
        View.OnClickListener onClickListener = customImageView.placeHolderTouchListener;
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
