/*
 * Forwards a click to a one-argument callback, passing the ShapeImageSticker that owns the
 * listener rather than the clicked view, so the callback receives the sticker directly.
 */
package app.photo.edit;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * コールバッククリック
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final Function1 clickCallback;
    public final ShapeImageSticker owner;

    public CallbackClickListener(Function1 clickCallback, ShapeImageSticker owner) {
        this.clickCallback = clickCallback;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Function1 clickCallback = this.clickCallback;
        ShapeImageSticker thisRef = this.owner;
        Intrinsics.checkNotNullParameter(clickCallback, "$clickCallback");
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        // The view parameter is ignored; the sticker is the only argument.
        clickCallback.invoke(thisRef);
    }
}
