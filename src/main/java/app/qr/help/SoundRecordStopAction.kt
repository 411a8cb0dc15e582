/*
 * Stops recording on the sound record screen when invoked.
 */
package app.qr.help

import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity

internal class SoundRecordStopAction(private val activity: QRSoundRecordActivity) : () -> Unit{
    override fun invoke() {
        activity.stopRecording()
    }
}
