/*
 * Runs the ThumbnailThread's completeCallback on whichever thread this task is posted to. The task
 * does no other work.
 */
package app.preview;

import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity.ThumbnailThread;

import kotlin.jvm.internal.Intrinsics;

public final class ReleasePlayerTask implements Runnable {
    public final ThumbnailThread owner;

    public ReleasePlayerTask(ThumbnailThread thumbnailThread) {
        this.owner = thumbnailThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThumbnailThread thumbnailThread = this.owner;
        Intrinsics.checkNotNullParameter(thumbnailThread, "this$0");
        thumbnailThread.completeCallback.invoke();
    }
}
