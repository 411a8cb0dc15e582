/*
 * Runnable that clears the fragment's userPicked flag, the flag FreezeCollageClickListener sets to
 * ignore repeat clicks.
 */
package app.collage;

public final class ClearBusyTask implements Runnable {
    public final CollageFragment fragment;

    @Override
    public final void run() {
        CollageFragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.userPicked = false;
    }

    public ClearBusyTask(CollageFragment fragment) {
        this.fragment = fragment;
    }
}
