/*
 * Keeps the preview's play and stop buttons and its audioPlaying flag in step with the stream
 * player's state.
 */
package app.history.print

import android.widget.Button
import android.widget.Toast
import app.audio.media.StreamPlayer
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity

/**
 * StreamPlayer listener for updating play/stop buttons in preview.
 */
class SoundPlaybackViewListener(private val activity : ImagePreviewActivity) : StreamPlayer.PlayerCallback {
  /**
   * When the player is ready, the play button becomes gone and stop is shown, so only one control
   * is visible while audio plays.
   */
  override fun onReady() {
    val playButton: Button = activity.findViewById(R.id.btnPlaySound)
    activity.hideWithGone(playButton)
    val stopButton: Button = activity.findViewById(R.id.btnStopSound)
    activity.show(stopButton)
    activity.audioPlaying = true
  }

  override fun onEnded() {
    activity.showPlaySoundButton()
    activity.audioPlaying = false
  }

  /**
   * Errors reset the buttons and flag like a normal end, then show the player's message as a long
   * toast.
   */
  override fun onError(message: String) {
    activity.showPlaySoundButton()
    activity.audioPlaying = false
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
  }
}
