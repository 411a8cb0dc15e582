package app.qr.help;

import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity;

import java.util.Timer;

import app.audio.media.RecorderFactory;
import app.audio.media.StreamPlayer;
import l.l.c.p_2;

/**
 * Timer tick that refreshes the record or playback progress and stops the recorder once the
 * elapsed time passes durationMillis.
 */
public final class FlashCountTask implements Runnable {
    public final QRSoundRecordActivity activity;
    public final long startTime;
    public final long durationMillis;
    public final Timer timer;
    public final p_2 flashCount;
    public final long flashInterval;

    public FlashCountTask(QRSoundRecordActivity act, long startTime, long durationMillis, Timer timer, p_2 flashCount, long interval) {
        this.activity = act;
        this.startTime = startTime;
        this.durationMillis = durationMillis;
        this.timer = timer;
        this.flashCount = flashCount;
        this.flashInterval = interval;
    }

    @Override
    public final void run() {
        QRSoundRecordActivity act = this.activity;
        long startTime = this.startTime;
        long durationMillis = this.durationMillis;
        Timer timer = this.timer;
        p_2 flashCount = this.flashCount;
        long interval = this.flashInterval;

        // While recording, elapsed time is the wall-clock distance from startTime; abs keeps it
        // non-negative if the clock steps back. Otherwise the time comes from the player.
        long curTime = act.recordState == QRSoundRecordActivity.RecordState.RECORDING ?
                Math.abs(System.currentTimeMillis() - startTime) :
                act.audioPlayer.internalPlayer.G();

        if (curTime <= durationMillis) {
            if (act.recordState == QRSoundRecordActivity.RecordState.RECORDING
            ) {
                ProgressTimerTask.updateProgress(act, curTime, flashCount, interval, true);
            } else {
                StreamPlayer player = act.audioPlayer;
                // both getters are evaluated, the playing flag first
                if (player.internalPlayer.l() & player.internalPlayer.n() != 4) {
                    ProgressTimerTask.updateProgress(act, curTime, flashCount, interval, false);
                }
            }
        } else {
            // Past the duration, stop only a recorder that exists and is still recording.
            RecorderFactory recorderFactory = act.recorder;
            if (recorderFactory != null && recorderFactory.audioRecorder.isRecording()) {
                recorderFactory.audioRecorder.stop();
            }
        }

        QRSoundRecordActivity.RecordState state = act.recordState;
        // Any state other than RECORDING or PLAYING makes this the last tick, after the progress
        // update above has already run.
        if (state != QRSoundRecordActivity.RecordState.RECORDING && state != QRSoundRecordActivity.RecordState.PLAYING) {
            timer.cancel();
        }
    }
}
