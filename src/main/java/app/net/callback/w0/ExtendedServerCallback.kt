/*
 * Adds a raw integer code channel to the ResultCode-based server response callback.
 */
package app.net.callback.w0

interface ExtendedServerCallback : ServerResponseCallback {
    fun onCode(code: Int)
}
