/*
 * Calls the owning PhotoItem's clickCallback with the item and a flag that is true only when the
 * item's current image Uri equals Uri.EMPTY.
 */
package app.photo.edit;

import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * 空URIトグルクリック
 */
public final class EmptyUriToggleClickListener implements View.OnClickListener {
    public final PhotoItem owner;

    public EmptyUriToggleClickListener(PhotoItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PhotoItem thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        // areEqual compares with equals and tolerates null, so a null Uri yields false.
        boolean isEmptyUri = Intrinsics.areEqual(thisRef.getImageDetails().getUri(), Uri.EMPTY);
        thisRef.clickCallback.invoke(thisRef, isEmptyUri);
    }
}
