/*
 * Corrects the orientation of a Uri against a PhotoItem's photo view, then queues an
 * ImageLoadRunnable for the same Uri on that view.
 */
package app.photo.edit;

import android.net.Uri;

import app.dialog.ImageUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * URI表示処理
 */
public final class UriDisplayRunnable implements Runnable {
    public final Uri uri;
    public final PhotoItem owner;

    public UriDisplayRunnable(Uri uri, PhotoItem owner) {
        this.uri = uri;
        this.owner = owner;
    }

    @Override
    public final void run() {
        Uri uri = this.uri;
        PhotoItem thisRef = this.owner;
        Intrinsics.checkNotNullParameter(uri, "$it");
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        ImageUtils.correctOrientation(uri, thisRef.photoView);
        // View.post queues the load on the UI thread's message queue, so it starts only after this
        // runnable has returned.
        thisRef.photoView.post(new ImageLoadRunnable(thisRef, uri));
    }
}
