/*
 * Runnable that starts loading a uri into the fragment's card image view, passing zoom and load
 * callbacks that are built from the same fragment. DelayedCardShowTask posts it 150 ms later when
 * the view has no current uri.
 */
package app.preview;

import android.net.Uri;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Intrinsics;

public final class CardImageLoadTask implements Runnable {
    public final SimplePrintFragment owner;
    public final Uri uri;

    public CardImageLoadTask(SimplePrintFragment simplePrintFragment, Uri uri) {
        this.owner = simplePrintFragment;
        this.uri = uri;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SimplePrintFragment simplePrintFragment = this.owner;
        Uri uri = this.uri;
        Intrinsics.checkNotNullParameter(simplePrintFragment, "this$0");
        Intrinsics.checkNotNullParameter(uri, "$fPath");
        CustomImageView customImageView = simplePrintFragment.cardImageView;
        // A null view means the late-initialized field was never set, so this throws instead of
        // skipping the load.
        if (customImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cardImageView");
            throw null;
        }
        CardZoomCallbacks zoomCallbacks = new CardZoomCallbacks(simplePrintFragment);
        CardLoadCallback loadCallback = new CardLoadCallback(simplePrintFragment);
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Store the callbacks and the uri on the view, then start loading.
        customImageView.startLoading(uri, zoomCallbacks, loadCallback);
    }
}
