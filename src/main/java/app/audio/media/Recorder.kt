/*
 * Abstract contract for audio recorders: start writing audio to a file path in a given format,
 * stop, query state and release, reporting through callbacks.
 */
package app.audio.media

abstract class Recorder {

    abstract fun startRecording(
        outputPath: String,
        sampleRate: Int,
        channels: Int,
        bitsPerSample: Int,
        callback: RecorderCallback
    )

    abstract fun stopRecording()

    abstract fun isRecording(): Boolean

    abstract fun release()

    interface RecorderCallback {
        fun onStarted()
        fun onError(message: String)
        fun onStopped(filePath: String)
    }
}
