/*
 * Runnable that only turns off the fragment's loading state; RestoreImagesTask posts it 500 ms
 * after reloading the images.
 */
package app.collage;

public final class ResetFreezeTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.setLoading(false);
    }

    public ResetFreezeTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
