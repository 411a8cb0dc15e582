/*
 * Listens to the player and, once playback reaches its end, resets the play/pause button image and
 * swaps the frame strip's touch handling.
 */
package app.preview

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.simpleprint.VideoPreviewActivity
import com.google.android.exoplayer2.Player

class PlayerStateListener(private val activity: VideoPreviewActivity) : Player.Listener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // 4: Player is stopped reached end of media
        if (playbackState == 4) {
            // Sets the button to a fixed drawable resource, so the next tap starts playback again.
            activity.findViewById<ImageView>(R.id.playPauseButton)
                .also { it.setImageResource(2131230922) }
            // Replaces any touch listener on the strip with the shared PassThroughTouchListener
            // instance.
            activity.findViewById<RecyclerView>(R.id.videoFramesRecyclerView)
                .also { it.setOnTouchListener(PassThroughTouchListener.instance) }
        }
    }
}
