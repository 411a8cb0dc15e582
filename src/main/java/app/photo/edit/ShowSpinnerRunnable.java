/*
 * Calls wrapCropBounds(true) on the owning PhotoItem's photo view, the same single call that
 * ShowLoadingRunnable makes.
 */
package app.photo.edit;

import kotlin.jvm.internal.Intrinsics;

public final class ShowSpinnerRunnable implements Runnable {
    public final PhotoItem owner;

    public ShowSpinnerRunnable(PhotoItem owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PhotoItem thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.photoView.wrapCropBounds(true);
    }
}
