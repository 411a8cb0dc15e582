/*
 * Re-enables touches on the fragment and calls wrapCropBounds(true) on its card image view. These
 * are the same steps ResetCardTask performs.
 */
package app.preview;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class HideCardTask implements Runnable {
    public final SimplePrintFragment owner;

    public HideCardTask(SimplePrintFragment simplePrintFragment) {
        this.owner = simplePrintFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SimplePrintFragment simplePrintFragment = this.owner;
        Intrinsics.checkNotNullParameter(simplePrintFragment, "this$0");
        // Touches are unblocked before the view is checked, so the fragment stays unblocked even
        // when the missing-view check throws.
        simplePrintFragment.setTouchBlocked(false);
        CustomImageView customImageView = simplePrintFragment.cardImageView;
        if (customImageView != null) {
            customImageView.wrapCropBounds(true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("cardImageView");
            throw null;
        }
    }
}
