/*
 * Loops a video by restarting the VideoView each time its MediaPlayer reports completion, so
 * playback continues until something else stops it.
 */
package app.history.print;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class VideoLoopListener implements MediaPlayer.OnCompletionListener {
    public final VideoView videoView;

    public VideoLoopListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VideoView videoView = this.videoView;
        videoView.start();
    }
}
