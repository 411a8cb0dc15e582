/*
 * Touch listener that clears the fragment's image selection by calling selectImageView with null.
 */
package app.collage;

import android.view.MotionEvent;
import android.view.View;

public final class ResetTouchListener implements View.OnTouchListener {
    public final CollageFragment fragment;

    @Override
    public final boolean onTouch(View click, MotionEvent moustionEvent) {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.selectImageView(null);
        // Returning false leaves the event unconsumed, so the touch still reaches the view's other
        // handlers after the deselection.
        return false;
    }

    public ResetTouchListener(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
