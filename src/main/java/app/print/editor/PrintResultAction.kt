/*
 * Last link of the print LED chain: it moves work to the controller activity's UI thread, where
 * ImageUploadRunnable handles the image bytes and reports through onComplete.
 */
package app.print.editor

import app.bluetooth.Status as Status2
import printer.protocol.ResultCode

/**
 * Posts the image upload to the UI thread.
 */
internal class PrintResultAction(
  private val controller: PrintController,
  private val imageBytes: ByteArray,
  private val onComplete: (status: Status2, resultCode: ResultCode?) -> Unit
) : () -> Unit {

  override fun invoke() {
    controller.activity.runOnUiThread(
      ImageUploadRunnable(controller, imageBytes, onComplete)
    )
  }
}
