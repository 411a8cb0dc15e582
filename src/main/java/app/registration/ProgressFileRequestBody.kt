/*
 * Streams a file as an OkHttp request body in 400-byte chunks and reports a whole-number
 * percentage to the listener before each chunk is written.
 */
package app.registration

import app.net.callback.w0.ExtendedServerCallback
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressFileRequestBody(val file: File, val contentType: String, val listener: ExtendedServerCallback) : RequestBody() {
    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return MediaType.parse("${contentType}/*")
    }

    override fun writeTo(sink: BufferedSink) {
        var index = 1.0
        var bytesRead = 0
        val bufferSize = 400
        val buffer = ByteArray(bufferSize)
        val inStream = file.inputStream()
        inStream.use {
            while (it.read(buffer).also { bytesRead = it } != -1) {
                // Report upload progress in percent before writing the chunk
                val percentageCompletion = ((index / this.contentLength()) * 100).toInt()
                listener.onCode(percentageCompletion)
                index += bytesRead
                sink.write(buffer, 0,  bytesRead)
            }
        }
    }
}
