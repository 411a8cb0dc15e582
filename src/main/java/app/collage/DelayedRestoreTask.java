/*
 * Runnable that animates the collage crops, then either schedules RestoreImagesTask one second
 * later when picked URIs exist or ends the loading state at once.
 */
package app.collage;

import android.os.Handler;

public final class DelayedRestoreTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.animateCrops();
        if(!fragment.pickedUris.isEmpty()) {
            new Handler().postDelayed(new RestoreImagesTask(fragment), 1000);
        } else {
            // With no picked URIs there is nothing to reload, so loading ends here instead of
            // through RestoreImagesTask's ResetFreezeTask.
            fragment.setLoading(false);
        }
    }

    public DelayedRestoreTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
