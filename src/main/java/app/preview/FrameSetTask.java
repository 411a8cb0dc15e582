/*
 * Delivers one extracted video frame and its time to the ThumbnailThread's bitmapCallback. Because
 * it is a Runnable, the delivery runs on whichever thread the task is posted to.
 */
package app.preview;

import android.graphics.Bitmap;

import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity.ThumbnailThread;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class FrameSetTask implements Runnable {
    public final Ref.ObjectRef $bitmap;
    public final long $time;
    public final ThumbnailThread owner;

    public FrameSetTask(ThumbnailThread thumbnailThread, Ref.ObjectRef objectRef, long time) {
        this.owner = thumbnailThread;
        this.$bitmap = objectRef;
        this.$time = time;
    }

    /**
     * Convenience constructor that wraps a plain bitmap in a new ObjectRef, so run reads the frame
     * the same way from either constructor.
     */
    public FrameSetTask(ThumbnailThread thumbnailThread, Bitmap bitmap, long time) {
        this(thumbnailThread, new Ref.ObjectRef(), time);
        this.$bitmap.element = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThumbnailThread thumbnailThread = this.owner;
        Ref.ObjectRef objectRef = this.$bitmap;
        long time = this.$time;
        Intrinsics.checkNotNullParameter(thumbnailThread, "this$0");
        Intrinsics.checkNotNullParameter(objectRef, "$bitmap");
        Function2 bitmapCallback = thumbnailThread.bitmapCallback;
        Object bitmap = objectRef.element;
        // A null bitmap, including one never stored in the ref, throws here, and then the callback
        // is not invoked.
        Intrinsics.checkNotNull(bitmap);
        bitmapCallback.invoke(bitmap, time);
    }
}
