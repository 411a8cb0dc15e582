/*
 * First link of the print LED chain: it registers job for the ON_PRINT timing and nests
 * PrintCompleteAction as the follow-up, carrying historyJob, controller, image bytes and
 * onComplete.
 */
package app.print.editor

import app.printer.BluetoothPrinterService
import app.printer.led.LedPattern
import printer.protocol.PrintTiming
import app.bluetooth.Status as Status2
import printer.protocol.ResultCode

/**
 * Registers the pattern for print start, then the one for print completion.
 */
internal class PrintStartAction(
  private val job: LedPattern,
  private val historyJob: LedPattern,
  private val controller: PrintController,
  private val imageBytes: ByteArray,
  private val onComplete: (status: Status2, resultCode: ResultCode?) -> Unit
) : () -> Unit {

  /**
   * historyJob is not used here; it only travels on to the completion step.
   */
  override fun invoke() {
    BluetoothPrinterService.getInstance().printPattern(
      PrintTiming.ON_PRINT,
      job,
      PrintCompleteAction(historyJob, controller, imageBytes, onComplete)
    )
  }
}
