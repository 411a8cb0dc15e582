/*
 * Drives a repeating timer tick for a sound-record screen. Each run measures how far the current
 * recording or playback has got and forwards that time to ProgressTimerTask.updateProgress while
 * it is within the allowed duration. Once past the duration, it stops the recorder. It cancels the
 * shared Timer when the activity is neither recording nor playing. The IntRef counter is held by
 * reference, so changes made by updateProgress carry over from one run to the next.
 */
package app.qr.help;

import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity;

import java.util.Timer;

import app.audio.media.RecorderFactory;
import app.audio.media.StreamPlayer;
import kotlin.jvm.internal.Ref;

public final class FlashCountTask implements Runnable {
    public final QRSoundRecordActivity activity;
    public final long startTime;
    public final long durationMillis;
    public final Timer timer;
    public final Ref.IntRef flashCount;
    public final long flashInterval;

    public FlashCountTask(QRSoundRecordActivity act, long startTime, long durationMillis, Timer timer, Ref.IntRef flashCount, long interval) {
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
        Ref.IntRef flashCount = this.flashCount;
        long interval = this.flashInterval;

        // While recording, elapsed time is wall-clock time since startTime; otherwise it is the
        // player's position, so one task serves both modes. For example, a startTime of 1000 and a
        // clock of 4500 give 3500.
        long curTime = act.getRecordState() == QRSoundRecordActivity.RecordState.RECORDING ?
                Math.abs(System.currentTimeMillis() - startTime) :
                act.getAudioPlayer().getPlayer().getCurrentPosition();

        if (curTime <= durationMillis) {
            if (act.getRecordState() == QRSoundRecordActivity.RecordState.RECORDING
            ) {
                ProgressTimerTask.updateProgress(act, curTime, flashCount, interval, true);
            } else {
                StreamPlayer player = act.getAudioPlayer();
                // both getters are evaluated, the playing flag first
                if (player.getPlayer().getPlayWhenReady() & player.getPlayer().getPlaybackState() != 4) {
                    ProgressTimerTask.updateProgress(act, curTime, flashCount, interval, false);
                }
            }
        } else {
            RecorderFactory recorderFactory = act.getRecorder();
            // A null recorder, or one that is not recording, is left alone, so later ticks past
            // the duration do not stop it again.
            if (recorderFactory != null && recorderFactory.getRecorder().isRecording()) {
                recorderFactory.getRecorder().stopRecording();
            }
        }

        QRSoundRecordActivity.RecordState state = act.getRecordState();
        if (state != QRSoundRecordActivity.RecordState.RECORDING && state != QRSoundRecordActivity.RecordState.PLAYING) {
            // Cancelling from inside the task lets this run finish but schedules no further ticks.
            timer.cancel();
        }
    }
}
