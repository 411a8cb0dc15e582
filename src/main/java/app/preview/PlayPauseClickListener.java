/*
 * Toggles video playback from the play/pause button. If the player is set to play and has not
 * ended, it pauses, changes the button image and lets touches reach the frame strip again.
 * Otherwise it rewinds to 0 when playback ended at or past durationMs, blocks touches on the frame
 * strip, changes the button image and starts playing. Each read of exoPlayer throws if the
 * late-initialized player was never set.
 */
package app.preview;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import kotlin.jvm.internal.Intrinsics;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final VideoPreviewActivity activity;

    public PlayPauseClickListener(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideoPreviewActivity videoPreviewActivity = this.activity;
        Intrinsics.checkNotNullParameter(videoPreviewActivity, "this$0");
        SimpleExoPlayer player = videoPreviewActivity.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        boolean playWhenReady = player.getPlayWhenReady();
        SimpleExoPlayer player2 = videoPreviewActivity.exoPlayer;
        if (player2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        int playbackState = player2.getPlaybackState();
        // State 4 is ExoPlayer's STATE_ENDED. Example: playWhenReady true with state 3 takes the
        // pause branch, and true with state 4 falls through to the play branch.
        if (playWhenReady & (playbackState != 4)) {
            ((ImageView) videoPreviewActivity.findViewCached(R.id.playPauseButton)).setImageResource(2131230922);
            SimpleExoPlayer player3 = videoPreviewActivity.exoPlayer;
            if (player3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            }
            player3.setPlayWhenReady(false);
            ((RecyclerView) videoPreviewActivity.findViewCached(R.id.videoFramesRecyclerView)).setOnTouchListener(PassThroughTouchListener.instance);
            return;
        }
        SimpleExoPlayer player3 = videoPreviewActivity.exoPlayer;
        if (player3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        boolean ended = player3.getPlaybackState() == 4;
        SimpleExoPlayer player4 = videoPreviewActivity.exoPlayer;
        if (player4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        // Rewinds only when playback has ended and the position has reached durationMs, so
        // pressing play after the end starts again from the beginning.
        if (ended & (player4.getCurrentPosition() >= videoPreviewActivity.durationMs)) {
            BasePlayer seekPlayer = videoPreviewActivity.exoPlayer;
            if (seekPlayer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            }
            seekPlayer.seekTo(0L);
        }
        ((RecyclerView) videoPreviewActivity.findViewCached(R.id.videoFramesRecyclerView)).setOnTouchListener(BlockingTouchListener.instance);
        ((ImageView) videoPreviewActivity.findViewCached(R.id.playPauseButton)).setImageResource(2131230924);
        SimpleExoPlayer player5 = videoPreviewActivity.exoPlayer;
        if (player5 != null) {
            player5.setPlayWhenReady(true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
    }
}
