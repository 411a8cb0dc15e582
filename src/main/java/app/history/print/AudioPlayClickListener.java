/*
 * Plays the audio clip attached to a print-history entry when its play control is tapped. The
 * listener reads the entry's saved audio path and hands it to the preview activity's stream
 * player, along with a SoundPlaybackViewListener bound to the same activity. If there is no path,
 * or if starting playback throws, it shows a long toast instead.
 */
package app.history.print;

import android.view.View;
import android.widget.Toast;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.print.history.PrintHistory;
import app.print.history.SoundChekiEntity;
import app.audio.media.StreamPlayer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final PrintHistory printHistory;
    public final ImagePreviewActivity activity;

    public AudioPlayClickListener(PrintHistory printHistory, ImagePreviewActivity activity) {
        this.printHistory = printHistory;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PrintHistory printHistory = this.printHistory;
        ImagePreviewActivity activity = this.activity;
        // A null sound entity means the entry has no audio at all, so the click does nothing and
        // shows no message.
        SoundChekiEntity soundInfo = printHistory.soundChekiEntity;
        if (soundInfo != null) {
            String audioUrl = soundInfo.savedAudioPath;
            Unit played = null;
            if (audioUrl != null) {
                try {
                    StreamPlayer audioPlayer = activity.audioPlayer;
                    if (audioPlayer == null) {
                        // Kotlin lateinit check: this call always throws, so the throw null after
                        // it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                        throw null;
                    }
                    audioPlayer.play(audioUrl, new SoundPlaybackViewListener(activity));
                } catch (Exception e) {
                    activity.resetAudioControls();
                    activity.setAudioPlaying(false);
                    String string = activity.getString(R.string.qr_code_audio_file_not_available);
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, string, 1).show();
                    e.printStackTrace();
                }
                // This is reached whether play succeeded or threw, so the toast below fires only
                // when the saved audio path is null.
                played = Unit.INSTANCE;
            }
            if (played == null) {
                String string = activity.getString(R.string.qr_code_audio_file_not_available);
                Toast.makeText(activity, string, 1).show();
            }
        }
    }
}
