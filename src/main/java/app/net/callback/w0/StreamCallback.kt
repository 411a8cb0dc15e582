/*
 * Progress listener that receives a raw response body and may throw IOException while reading it.
 */
package app.net.callback.w0

import java.io.IOException
import okhttp3.ResponseBody

interface StreamCallback : ProgressCallback {
    @Throws(IOException::class)
    fun onStream(code: Int, body: ResponseBody?)
}
