/*
 * Displays a given image Uri in a PhotoItem's photo view: it corrects orientation, blocks touch on
 * the image, starts a load sized to the view with adjust and end listeners, then refreshes the
 * layout. onLoadComplete is handed to the end listener and is not invoked directly here.
 */
package app.photo.edit;

import android.net.Uri;

import app.dialog.ImageUtils;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDisplayRunnable implements Runnable {
    public final Function0 onLoadComplete;
    public final Uri imageUri;
    public final PhotoItem owner;

    public ImageDisplayRunnable(Uri uri, PhotoItem owner, Function0 onLoadComplete) {
        this.imageUri = uri;
        this.owner = owner;
        this.onLoadComplete = onLoadComplete;
    }

    @Override
    public final void run() {
        Uri imageUri = this.imageUri;
        PhotoItem thisRef = this.owner;
        Function0 onLoadComplete = this.onLoadComplete;
        Intrinsics.checkNotNullParameter(imageUri, "$imageUri");
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(onLoadComplete, "$onLoadComplete");
        ImageUtils.correctOrientation(imageUri, thisRef.photoView);
        // Touch stays blocked when this method returns; UnblockTouchRunnable in this package
        // clears the block.
        thisRef.photoView.setImageTouchBlocked(true);
        CustomImageView photoView = thisRef.photoView;
        // Width and height are read when this runs, so they are zero if the view has not yet been
        // laid out.
        photoView.loadWithCallbacks(imageUri, photoView.getWidth(), thisRef.photoView.getHeight(), new PhotoAdjustTracker(thisRef), new PhotoEndCallbackListener(onLoadComplete, thisRef));
        thisRef.photoView.refreshLayout();
    }
}
