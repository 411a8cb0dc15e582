/*
 * Reports a tap on a PhotoItem by invoking the item's clickCallback with the item and
 * Boolean.FALSE, the counterpart of ConfirmClickListener's TRUE.
 */
package app.photo.edit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleOffClickListener implements View.OnClickListener {
    public final PhotoItem owner;

    public ToggleOffClickListener(PhotoItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PhotoItem thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.clickCallback.invoke(thisRef, Boolean.FALSE);
    }
}
