/*
 * Copies audio captured by the recorder into the file at filePath on the thread that runs it,
 * until the shared recording flag turns false. The buffer size, file path, AudioRecord and
 * callback all come from the RecorderState it was built with. The loop rereads recording and
 * audioRecord on each pass, so another thread can end recording or set the AudioRecord while it
 * runs. Failures to open, write or close are passed as text to the callback's onError and printed;
 * a write failure does not stop the loop.
 */
package app.audio.media;

import android.media.AudioRecord;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AudioWriteTask implements Runnable {
    public final RecorderState recorder;

    @Override
    public final void run() {
        RecorderState recorder = this.recorder;
        // Sized once from bufferSize, which is also the byte count asked for in each read below.
        byte[] buffer = new byte[recorder.bufferSize];
        FileOutputStream fos = null;
        String filePath = recorder.filePath;
        // With no file path nothing is opened and the method returns at once without reporting
        // anything.
        if (filePath != null) {
            try {
                fos = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                Recorder.RecorderCallback recorderCallback = recorder.callback;
                if (recorderCallback != null) {
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than passing null to onError.
                    recorderCallback.onError(String.valueOf(e.getMessage()));
                }
                e.printStackTrace();
            }
            // If opening failed, fos is still null here and no audio is read at all.
            if (fos != null) {
                while (recorder.recording) {
                    AudioRecord audioRecord = recorder.audioRecord;
                    // Keep polling until the recorder has an AudioRecord.
                    if (audioRecord == null) {
                        continue;
                    }
                    // read returns the number of bytes filled, or a negative AudioRecord error
                    // code; for example, a return of 3200 writes exactly 3200 bytes, and a return
                    // of 0 writes nothing.
                    int bytesRead = audioRecord.read(buffer, 0, recorder.bufferSize);
                    // Buffers from failed reads are not written.
                    if (bytesRead != AudioRecord.ERROR_INVALID_OPERATION && bytesRead != AudioRecord.ERROR
                            && bytesRead != AudioRecord.ERROR_BAD_VALUE && bytesRead > 0) {
                        try {
                            // Only the first bytesRead bytes are written, since the rest of the
                            // buffer may still hold data from an earlier, longer read.
                            fos.write(buffer, 0, bytesRead);
                        } catch (IOException e2) {
                            Recorder.RecorderCallback recorderCallback2 = recorder.callback;
                            if (recorderCallback2 != null) {
                                recorderCallback2.onError(String.valueOf(e2.getMessage()));
                            }
                            // After a failed write the error is reported and the loop goes on to
                            // the next read.
                            e2.printStackTrace();
                        }
                    }
                }
                try {
                    // The stream is closed once, after recording has turned false.
                    fos.close();
                } catch (IOException e3) {
                    Recorder.RecorderCallback recorderCallback3 = recorder.callback;
                    if (recorderCallback3 != null) {
                        recorderCallback3.onError(String.valueOf(e3.getMessage()));
                    }
                    e3.printStackTrace();
                }
            }
        }
    }

    public AudioWriteTask(RecorderState recorder) {
        this.recorder = recorder;
    }
}
