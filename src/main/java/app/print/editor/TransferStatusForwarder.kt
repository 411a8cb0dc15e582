/*
 * Forwards each transfer status and optional result code unchanged to the wrapped callback.
 */
package app.print.editor

import app.bluetooth.Status as Status2
import printer.protocol.ResultCode

class TransferStatusForwarder(
    private val callback: (Status2, ResultCode?) -> Unit
) : (Status2, ResultCode?) -> Unit {
    override fun invoke(status: Status2, resultCode: ResultCode?) {
        callback(status, resultCode)
    }
}
