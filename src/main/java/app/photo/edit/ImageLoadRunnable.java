/*
 * Starts loading a new file Uri into a PhotoItem, after first replacing the item's image details
 * with a fresh ImageDetails for that Uri.
 */
package app.photo.edit;

import android.net.Uri;
import app.dialog.ImageUtils;
import app.dialog.token.GuideCompletion;

import app.collage.ImageDetails;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageLoadRunnable implements Runnable {
    public final PhotoItem owner;
    public final Uri fileUri;

    public ImageLoadRunnable(PhotoItem owner, Uri uri) {
        this.owner = owner;
        this.fileUri = uri;
    }

    @Override
    public final void run() {
        PhotoItem thisRef = this.owner;
        Uri fileUri = this.fileUri;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(fileUri, "$fileUri");
        // Fresh details: no filter, the four fields at 50, then 0, STILL, and a nine-element float
        // array that Java fills with zeros.
        thisRef.setImageDetails(new ImageDetails(fileUri, ImageUtils.FilterMode.NONE, 50, 50, 50, 50, 0, GuideCompletion.STILL, new float[9]));
        CustomImageView photoView = thisRef.photoView;
        // Adjust and end-of-load events go to PhotoAdjustListener and PhotoRefreshOnEnd, both
        // bound to this item.
        photoView.loadWithCallbacks(fileUri, photoView.getWidth(), thisRef.photoView.getHeight(), new PhotoAdjustListener(thisRef), new PhotoRefreshOnEnd(thisRef));
    }
}
