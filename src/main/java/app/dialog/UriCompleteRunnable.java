/*
 * Runnable that delivers a stored Uri to a one-argument completion callback when run, so the
 * result is handed over on whichever thread the runnable is posted to.
 */
package app.dialog;

import android.net.Uri;

public final class UriCompleteRunnable implements Runnable {

    public final kotlin.jvm.functions.Function1 onComplete;
    public final Uri uri;

    public UriCompleteRunnable(kotlin.jvm.functions.Function1 dialogCallback, Uri imageUri) {
        this.onComplete = dialogCallback;
        this.uri = imageUri;
    }

    @Override
    public final void run() {
        kotlin.jvm.functions.Function1 $onComplete = this.onComplete;
        Uri $imageUri = this.uri;

        $onComplete.invoke($imageUri);
    }
}
