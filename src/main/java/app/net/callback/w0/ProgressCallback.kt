/*
 * Integer progress listener, the shared base of the file-info and stream callbacks.
 */
package app.net.callback.w0

interface ProgressCallback {

    fun onProgress(progress:Int)
}
