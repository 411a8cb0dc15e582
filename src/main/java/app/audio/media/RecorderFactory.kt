/*
 * Chooses the recorder when the factory is built: WAV yields a RecorderState, while MP3 throws
 * UnsupportedOperationException straight from the constructor.
 */
package app.audio.media

class RecorderFactory(recordingFormat: RecordingFormat) {

    enum class RecordingFormat {
        WAV,
        MP3
    }

    var recorder: Recorder = when (recordingFormat) {
        RecordingFormat.WAV -> RecorderState()
        RecordingFormat.MP3 -> throw UnsupportedOperationException("MP3 not implemented yet")
    }
}
