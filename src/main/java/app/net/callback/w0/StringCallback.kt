/*
 * Delivers either a raw integer code or a ResultCode with a string defaulting to empty.
 */
package app.net.callback.w0

import app.dialog.ResultCode

interface StringCallback {
    fun onCode(code: Int)
    fun onString(resultCode: ResultCode, s: String? = "")
}
