/*
 * Lifts the touch block on a PhotoItem's photo view, the block that ImageDisplayRunnable sets, and
 * then refreshes the view's layout.
 */
package app.photo.edit;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class UnblockTouchRunnable implements Runnable {
    public final PhotoItem owner;

    public UnblockTouchRunnable(PhotoItem owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PhotoItem thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.photoView.setImageTouchBlocked(false);
        thisRef.photoView.refreshLayout();
    }
}
