/*
 * Runnable that ends the layout toggle: it hides the frozen snapshot, turns loading off and clears
 * userPicked, so FreezeCollageClickListener accepts clicks again.
 */
package app.collage;

import android.view.View;

public final class HideFreezeTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        View freezeView = fragment.freezeImage;
        if(freezeView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("freezeImage");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(freezeView, "<this>");
        // GONE rather than INVISIBLE, so the hidden snapshot takes no layout space.
        freezeView.setVisibility(View.GONE);
        fragment.setLoading(false);
        fragment.userPicked = false;
    }

    public HideFreezeTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
