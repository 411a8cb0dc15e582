/*
 * Drives a sound QR print from end to end. A Tone source feeds the shadowed microphone. The test
 * records a take, stops it, confirms the overwrite question to record a second take, and checks
 * the WAV file's header and size. The OK button then leads into QrPrintFlow's shared preview, edit
 * and place path. Last, the card is printed, and the test waits until the web API holds the audio
 * part, along with the image, under the uid read from the printed code.
 */
package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import app.print.qrcode.ContentType;

/** Sound QR: a take recorded from the microphone as WAV and recorded again, previewed, placed, printed, and uploaded after the print. */
@RunWith(RobolectricTestRunner.class)
public class QrSoundPrintTest extends QrPrintFlow {

    /** The microphone: a 440 Hz tone, delivered at the pace a real one records. */
    private static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Running sample index kept across calls, so each buffer continues the sine wave where the
         * previous one ended instead of restarting its phase.
         */
        private long sample;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // Writes 16-bit samples low byte first, two bytes per step; with an odd size the last
            // byte is left as it was. Example: size 4410 gives 2205 samples.
            for (int i = 0; i + 1 < size; i += 2) {
                // Amplitude 8000 out of the 16-bit range, 440 cycles per 22050 samples. Sample 0
                // is 0, and sample 12 lies near the positive peak at about 7980.
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 22050.0));
                data[offset + i] = (byte) v;
                data[offset + i + 1] = (byte) (v >> 8);
            }
            try {
                // Sleeps for the buffer's playing time, so the length of a take follows wall time.
                // Example: 4410 bytes are 2205 samples, and 2205 * 1000 / 22050 = 100 ms. The
                // floor of 1 ms keeps tiny reads from returning at once.
                Thread.sleep(Math.max(1, size / 2 * 1000L / 22050));
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set rather than swallowing it.
                Thread.currentThread().interrupt();
            }
            // Reports the whole requested size as read, odd sizes included.
            return size;
        }
    }

    @Test
    public void recordedSoundQrIsPrintedAndItsAudioUploaded() throws Exception {
        // The recording screen needs the microphone permission before it opens.
        shadowOf(driver.app).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowAudioRecord.setSource(new Tone());
        ImageEditorActivity editor = openEditor();
        // The sound guidance is marked as completed, so the test expects the recording screen to
        // follow openQrInput directly.
        app.dialog.AppPreferences.getInstance().preferences.edit().putBoolean("isQrSoundChekiGuidanceCompleted", true).apply();
        editor.openQrInput(ContentType.SOUND_CHEKI);
        QRSoundRecordActivity input = (QRSoundRecordActivity) driver.follow(2000);
        driver.idle(500);
        // The first click starts the first take.
        input.findViewById(R.id.btnRecord).performClick();
        for (int take = 0; take < 2; take++) {
            // Each take runs about one second: twenty rounds of a 50 ms looper idle plus a 50 ms
            // real sleep. Tone paces itself by wall time, so audio keeps arriving while the main
            // looper runs.
            for (int i = 0; i < 20; i++) {
                driver.idle(50);
                Thread.sleep(50);
            }
            assertEquals(QRSoundRecordActivity.RecordState.RECORDING, input.getRecordState());
            input.findViewById(R.id.btnRecord).performClick();
            driver.idle(500);
            assertEquals(QRSoundRecordActivity.RecordState.STOPPED, input.getRecordState());
            if (take == 0) {
                // Re-record: the overwrite question, answered OK, starts a new take
                input.findViewById(R.id.btnRecord).performClick();
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();
            }
        }
        // The checks below use the 44-byte WAV header layout: the sample rate sits at offset 24
        // and the data size at offset 40.
        byte[] wav = Files.readAllBytes(new File(input.outputPath).toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(22050, header.getInt(24));
        // about two seconds of 16-bit mono at 22050 Hz: the take lasts until Stop
        assertTrue("data bytes " + header.getInt(40), header.getInt(40) > 22050 && header.getInt(40) == wav.length - 44);
        // OK must be enabled once the second take has stopped.
        assertTrue(input.findViewById(R.id.btnOk).isEnabled());
        input.findViewById(R.id.btnOk).performClick();
        // The OK click starts the preview; previewAndPlace takes it through edit and confirm and
        // hands the results back to the editor.
        previewAndPlace(editor, input, driver.follow(2000));
        // The wait ends only when the server holds an audio part under the uid the printed code
        // carries.
        String uid = printAndAwaitUpload(editor, "audio");
        assertNotNull(server.uploads.get(uid).get("image"));
        // The uploaded audio must begin with the RIFF tag, so a WAV file was sent.
        assertEquals("RIFF", new String(server.uploads.get(uid).get("audio"), 0, 4));
    }
}
