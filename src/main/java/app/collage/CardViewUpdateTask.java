/*
 * Runnable that hides the loading indicator on the fragment's card view, which it looks up by id
 * inside the fragment's root view.
 */
package app.collage;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.components.WeldevikCardView;

public final class CardViewUpdateTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        View view = fragment.viewFragment;
        // A null root view means the fragment's view was never assigned, and the Kotlin helper
        // throws before findViewById can run on null.
        if(view == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewFragment");
            throw null;
        }
        ((WeldevikCardView)view.findViewById(R.id.weldevikCardView)).setLoadingIndicatorVisible(false);
    }

    public CardViewUpdateTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
