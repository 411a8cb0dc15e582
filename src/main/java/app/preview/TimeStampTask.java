/*
 * Refreshes the playback time label as "position / duration" from the player, and while playback
 * runs it scrolls the frame strip to follow the position. Once the position reaches durationMs,
 * the label shows the full duration on both sides.
 */
package app.preview;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity;

import app.dialog.CommonUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import kotlin.jvm.internal.Intrinsics;

public final class TimeStampTask implements Runnable {
    public final VideoPreviewActivity activity;

    public TimeStampTask(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoPreviewActivity videoPreviewActivity = this.activity;
        Intrinsics.checkNotNullParameter(videoPreviewActivity, "this$0");
        SimpleExoPlayer player = videoPreviewActivity.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        long position = player.getCurrentPosition();
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        String formatDuration = commonUtils.formatDuration(videoPreviewActivity.durationMs);
        // A position at or past durationMs skips the scroll and fixes the label, so the label
        // never shows a time beyond the total.
        if (position < videoPreviewActivity.durationMs) {
            ((TextView) videoPreviewActivity.findViewCached(R.id.playTimeStampTextView)).setText(commonUtils.formatDuration(position) + " / " + formatDuration);
            SimpleExoPlayer player1 = videoPreviewActivity.exoPlayer;
            if (player1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            }
            boolean playWhenReady = player1.getPlayWhenReady();
            SimpleExoPlayer player2 = videoPreviewActivity.exoPlayer;
            if (player2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            }
            // Scrolls only while the player is set to play and is not in state 4 (ended), the same
            // test PlayPauseClickListener uses.
            if (playWhenReady & (player2.getPlaybackState() != 4)) {
                ((RecyclerView) videoPreviewActivity.findViewCached(R.id.videoFramesRecyclerView)).scrollBy((int) ((long) (position / videoPreviewActivity.unusedScale) - videoPreviewActivity.lastPosition), 0);
                return;
            }
            return;
        }
        ((TextView) videoPreviewActivity.findViewCached(R.id.playTimeStampTextView)).setText(formatDuration + " / " + formatDuration);
    }
}
