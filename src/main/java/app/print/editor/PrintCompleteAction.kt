/*
 * Second link of the print LED chain: when run, it registers its pattern for the print-completion
 * timing and passes PrintResultAction as the callback for that step, which later posts the image
 * upload.
 */
package app.print.editor

import app.bluetooth.Status as Status2
import app.printer.BluetoothPrinterService
import app.printer.led.LedPattern
import printer.protocol.PrintTiming
import printer.protocol.ResultCode

/**
 * Registers the pattern for print completion, then hands on to the result action.
 */
internal class PrintCompleteAction(
  private val job: LedPattern,
  private val controller: PrintController,
  private val imageBytes: ByteArray,
  private val onComplete: (status: Status2, resultCode: ResultCode?) -> Unit
) : () -> Unit {

  override fun invoke() {
    BluetoothPrinterService.getInstance().printPattern(
      PrintTiming.ON_PRINT_COMPLETION,
      job,
      PrintResultAction(controller, imageBytes, onComplete)
    )
  }
}
