/*
 * Records the microphone into a temporary PCM file and wraps it as WAV when the take ends.
 * startRecording opens AudioRecord, sets recording and starts a writer thread running
 * AudioWriteTask with this object, which shares its state through public fields. stopRecording
 * clears the flag, joins the writer, releases the device, then writes the header and the PCM.
 */
package app.audio.media

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteOrder
import java.nio.ByteBuffer

/**
 * The WAV recorder: AudioWriteTask copies the microphone's PCM into [filePath] while [recording]
 * holds; on stop the PCM is wrapped in a WAV header at "<outputPath>.wav", reported by onStopped.
 */
class RecorderState : Recorder() {
    @JvmField var bufferSize: Int = 0
    @JvmField var filePath: String? = null
    @JvmField var callback: Recorder.RecorderCallback? = null
    @JvmField @Volatile var recording: Boolean = false
    @JvmField @Volatile var audioRecord: AudioRecord? = null
    private var outputPath: String? = null
    private var sampleRate = 0
    private var channels = 0
    private var bitsPerSample = 0
    private var writer: Thread? = null

    @SuppressLint("MissingPermission")
    override fun startRecording(outputPath: String, sampleRate: Int, channels: Int, bitsPerSample: Int, callback: RecorderCallback) {
        this.callback = callback
        this.outputPath = outputPath
        this.sampleRate = sampleRate
        this.channels = channels
        this.bitsPerSample = bitsPerSample
        val channelConfig = if (channels == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
        val encoding = if (bitsPerSample == 8) AudioFormat.ENCODING_PCM_8BIT else AudioFormat.ENCODING_PCM_16BIT
        // getMinBufferSize gives a negative error code for a format the device rejects, so any
        // value up to 0 ends the call early.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding)
        if (bufferSize <= 0) {
            callback.onError("Unsupported recording format")
            return
        }
        try {
            val record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, bufferSize)
            // A rejected recorder is left uninitialized rather than thrown, so it is released
            // here.
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                record.release()
                callback.onError("Microphone unavailable")
                return
            }
            // For outputPath "/x/take" the raw data goes to "/x/take.pcm" and the result to
            // "/x/take.wav".
            filePath = "$outputPath.pcm"
            record.startRecording()
            // These are set before the writer starts, so its task sees an open recorder and a
            // running take.
            audioRecord = record
            recording = true
            writer = Thread(AudioWriteTask(this)).also { it.start() }
            // after the caller has marked the take as recording: its progress timer reads that state
            Handler(Looper.getMainLooper()).post { callback.onStarted() }
        } catch (e: Exception) {
            callback.onError(e.message.toString())
        }
    }

    override fun stopRecording() {
        // Without a take in progress the call returns here, writing and reporting nothing.
        if (!recording) return
        recording = false
        writer?.join()
        writer = null
        audioRecord?.let {
            it.stop()
            it.release()
        }
        audioRecord = null
        val pcm = File(filePath ?: return)
        val wav = File("$outputPath.wav")
        try {
            writeWav(pcm, wav)
            // The PCM file is deleted only after the WAV was written; on an IOException it stays.
            pcm.delete()
            callback?.onStopped(wav.absolutePath)
        } catch (e: IOException) {
            callback?.onError(e.message.toString())
        }
    }

    override fun isRecording(): Boolean = recording

    /** Ends the take (the record screen's Stop and leaving the screen): a take in progress is kept. */
    override fun release() {
        // Stopping first turns a take in progress into its WAV; the lines below clear what an
        // early return left.
        stopRecording()
        recording = false
        writer?.join()
        writer = null
        audioRecord?.release()
        audioRecord = null
    }

    private fun writeWav(pcm: File, wav: File) {
        val dataSize = pcm.length().toInt()
        // For 44100 Hz, 2 channels and 16 bits, byteRate is 176400 bytes per second and block
        // align is 4 bytes.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // The 44-byte header is little-endian; the RIFF size 36 + dataSize counts everything after
        // its own 8 bytes.
        header.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
        header.putInt(sampleRate).putInt(byteRate).putShort((channels * bitsPerSample / 8).toShort())
        header.putShort(bitsPerSample.toShort())
        header.put("data".toByteArray()).putInt(dataSize)
        FileOutputStream(wav).use { out ->
            out.write(header.array())
            pcm.inputStream().use { it.copyTo(out) }
        }
    }
}
