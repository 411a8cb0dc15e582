/*
 * Seeks the activity's player to a position read from a shared float reference when the task runs,
 * prints that position to standard output, then requests focus for the video view.
 */
package app.preview;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.BasePlayer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SeekTask implements Runnable {
    public final VideoPreviewActivity owner;
    /**
     * A FloatRef instead of a float, so whatever the creator writes into it before the task runs
     * is the position used.
     */
    public final Ref.FloatRef seekTo;

    public SeekTask(Ref.FloatRef floatRef, VideoPreviewActivity videoPreviewActivity) {
        this.seekTo = floatRef;
        this.owner = videoPreviewActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Ref.FloatRef floatRef = this.seekTo;
        VideoPreviewActivity videoPreviewActivity = this.owner;
        Intrinsics.checkNotNullParameter(floatRef, "$seekTo");
        Intrinsics.checkNotNullParameter(videoPreviewActivity, "this$0");
        System.out.println((Object) Intrinsics.stringPlus("seekTo: ", Float.valueOf(floatRef.element)));
        BasePlayer player = videoPreviewActivity.exoPlayer;
        if (player != null) {
            // The float is truncated toward zero to whole milliseconds, so 1234.9 seeks to 1234.
            player.seekTo((long) floatRef.element);
            ((PlayerView) videoPreviewActivity.findViewCached(R.id.videoView)).requestFocus();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
    }
}
