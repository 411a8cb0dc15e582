/*
 * Singleton callback that accepts a Status and a nullable ResultCode and ignores both.
 */
package com.elsadex.instaxwide.ui.imageeditor

import app.bluetooth.Status
import printer.protocol.ResultCode

object NoOpPairAction : (Status, ResultCode?) -> Unit {
    override fun invoke(status: Status, result: ResultCode?) {}
}
