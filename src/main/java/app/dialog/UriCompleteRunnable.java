package app.dialog;

import android.net.Uri;

/**
 * Holds the Uri fixed at construction and hands it to the callback only when run.
 */
public final class UriCompleteRunnable implements Runnable {

    public final l.l.b.l_2 onComplete;
    public final Uri uri;

    public UriCompleteRunnable(l.l.b.l_2 dialogCallback, Uri imageUri) {
        this.onComplete = dialogCallback;
        this.uri = imageUri;
    }

    @Override
    public final void run() {
        l.l.b.l_2 $onComplete = this.onComplete;
        Uri $imageUri = this.uri;

        $onComplete.e($imageUri);
    }
}
