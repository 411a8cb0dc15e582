/*
 * Delivers a ResultCode together with a non-null text result.
 */
package app.net.callback.w0

import app.dialog.ResultCode

interface TextResultCallback {
    fun onTextResult(resultCode: ResultCode, text:String)
}
