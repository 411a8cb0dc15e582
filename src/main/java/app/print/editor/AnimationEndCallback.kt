/*
 * Holds a print outcome until an animation ends, then passes the stored status and result to
 * PrintTransferCallback.handleCompletion with the owning controller.
 */
package app.print.editor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.bluetooth.Status as Status2
import printer.protocol.ResultCode

class AnimationEndCallback(
    private val owner: PrintDialogController,
    private val callback: (Status2, ResultCode?) -> Unit,
    private val status: Status2,
    private val result: ResultCode?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        PrintTransferCallback.handleCompletion(owner, callback, status, result)
    }
}
