/*
 * Stops audio in the preview activity when the stop control is tapped. The controls are reset on
 * every click, but the player is stopped only when the activity reports that audio is playing.
 */
package app.history.print;

import android.view.View;

import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.audio.media.StreamPlayer;
import kotlin.jvm.internal.Intrinsics;

public final class AudioStopClickListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;

    public AudioStopClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImagePreviewActivity activity = this.activity;
        activity.resetAudioControls();
        if (activity.getAudioPlaying()) {
            StreamPlayer audioPlayer = activity.audioPlayer;
            if (audioPlayer == null) {
                // Kotlin lateinit check: this throws if the activity never assigned its player, so
                // the throw null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                throw null;
            }
            audioPlayer.stop();
        }
    }
}
