/*
 * Reacts to stream player events on the sound record screen. When the player is ready, it starts
 * the progress timer. When playback ends or fails, it sets the state to stopped and refreshes the
 * UI, and a failure also shows its message in a toast.
 */
package app.qr.help

import android.widget.Toast
import app.audio.media.StreamPlayer
import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity

/**
 * @param activity Host activity for getting or updating the UI.
 */
class SoundRecordEventHandler(private val activity: QRSoundRecordActivity) : StreamPlayer.PlayerCallback {
    override fun onError(message: String) {
        activity.recordState = QRSoundRecordActivity.RecordState.STOPPED
        activity.updateUi()

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun onReady() {
        QRSoundRecordActivity.startProgressTimer(activity)
    }

    override fun onEnded() {
        activity.recordState = QRSoundRecordActivity.RecordState.STOPPED
        activity.updateUi()
    }
}
