/*
 * Drives one image print over the printer link as a small state machine. Start resets it and polls
 * printer info, and an OK status moves it to sending the print command. The byte-code reply sets
 * the step count, and the task then polls printer info once a second until the printer stops
 * printing. Each response, timeout or lost connection updates stage and calls dispatch, which
 * sends the request for the new stage or ends the task through the listener. Progress goes to the
 * step callback as 0, then at most 99 while polling, then 100 at completion.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.StepCallback;
import app.bluetooth.packet.RequestPacket;
import app.bluetooth.packet.ResponsePacket;
import app.printer.response.ByteCodeResponse;
import app.printer.response.CapabilityInfoResponse;
import printer.protocol.CommandId;
import printer.protocol.ResultCode;
import lombok.SneakyThrows;

public final class PrintImageTask extends BaseTask {
  /**
   * Count of polls made while printing; dispatch increments it each time it reports progress in
   * PRINTER_INFO_2.
   */
  public int doneSteps;

  /**
   * Set from the byte-code reply before the stage becomes PRINTER_INFO_2, and kept at least 1 so
   * the progress division never divides by zero.
   */
  public int totalSteps;

  public final StepCallback<PrintImageTask> callback;

  public enum Stage {PRINTER_INFO_1, PRINT_COMMAND, PRINTER_INFO_2, COMPLETED, IDLE}

  public Stage stage = Stage.PRINTER_INFO_1;

  public PrintImageTask(final StepCallback<PrintImageTask> callback,
                        final FirmwareUpdateListener listener) {
    super(Command.PRINT_IMAGE, listener);
    this.callback = callback;
  }

  @Override
  public void reportError(final Status status, final ResultCode result, final String reason) {
    // A NOW_PRINTING_ERROR parks the task in IDLE, so the next dispatch does nothing and the
    // listener is not told the task ended. Any other error goes to COMPLETED, where dispatch
    // reports 100 and ends the task.
    if (result != null && result == ResultCode.NOW_PRINTING_ERROR) {
      callback.onFinished();
      stage = Stage.IDLE;
    } else {
      stage = Stage.COMPLETED;
    }
    super.reportError(status, result, reason);
  }

  @Override
  public void onConnectionLost() {
    reportError(Status.CONNECTION_LOSE, null, null);
    dispatch();
  }

  @Override
  public void onTimeout() {
    reportError(Status.OPERATION_TIMEOUT, null, null);
    dispatch();
  }

  @Override
  public void onResponse(final byte[] byteArray) {
    final ResponsePacket resPacket = new ResponsePacket(byteArray);

    // A NOW_PRINTING_ERROR reply is accepted only while polling after the print command; in any
    // other stage it fails the task.
    boolean print = (resPacket.status == Status.OK) ||
        (resPacket.resultCode == ResultCode.NOW_PRINTING_ERROR && stage == Stage.PRINTER_INFO_2);

    if (!print) {
      reportError(Status.WELDEVIK_ERROR, resPacket.resultCode, resPacket.errorMessage);
      dispatch();
      return;
    }
    // service ids are matched by ordinal: 3 is the printer info response, 12 the byte code response
    switch (resPacket.serviceId.ordinal()) {
      default:
        reportError(Status.WELDEVIK_ERROR, null,
            "Current state: " + stage + " received sid: " + resPacket.serviceId);
        break;
      case 3:
        final CapabilityInfoResponse capabilityInfo = new CapabilityInfoResponse(byteArray);
        print = (capabilityInfo.status == Status.OK) ||
            (capabilityInfo.resultCode == ResultCode.NOW_PRINTING_ERROR &&
                stage == Stage.PRINTER_INFO_2);

        if (!print) {
          reportError(Status.WELDEVIK_ERROR, capabilityInfo.resultCode, capabilityInfo.errorMessage);
          dispatch();
          return;
        }

        // Before printing, getStatus(false) must return OK, or the error ends the task instead of
        // sending the print command.
        if (stage == Stage.PRINTER_INFO_1) {
          // check printer status info
          ResultCode result = capabilityInfo.printInfo.getStatus(false);
          if (result == ResultCode.OK) {
            stage = Stage.PRINT_COMMAND;
          } else {
            reportError(Status.WELDEVIK_ERROR, result, null);
          }
        } else if (resPacket.status == Status.OK) {
          // check printer status info
          ResultCode result = capabilityInfo.printInfo.getStatus(true);
          // In a NOW_PRINTING_ERROR reply during polling this block is skipped, so the stage stays
          // put and dispatch just polls again. PRINTER_BUSY is tolerated, and the task completes
          // only once printInfo.printing is false.
          if (result == ResultCode.OK || result == ResultCode.PRINTER_BUSY) {
            // check if printer is still printing a picture
            if (!capabilityInfo.printInfo.printing) {
              stage = Stage.COMPLETED;
            }
          } else {
            reportError(Status.WELDEVIK_ERROR, result, null);
          }
        }

        break;
      case 12:
        final ByteCodeResponse byteCodeResponse = new ByteCodeResponse(byteArray);
        if (byteCodeResponse.status == Status.OK) {
          // Example: a value of 0 or less gives 1 step, so the first poll reports 0 and every
          // later poll reports 99.
          totalSteps = Math.max(1, byteCodeResponse.value);
          stage = Stage.PRINTER_INFO_2;
        } else {
          reportError(Status.WELDEVIK_ERROR, byteCodeResponse.resultCode, byteCodeResponse.errorMessage);
        }
        break;
    }
    dispatch();
  }

  @Override
  public void start() {
    stage = Stage.PRINTER_INFO_1;
    // A task started again reports neither an earlier error nor its earlier progress.
    setResultCode(Status.OK);
    errorDetail = null;
    doneSteps = 0;
    // The callback sees the reset task before the first request goes out.
    callback.onValue(this);
    dispatch();
  }

  @SneakyThrows
  public final void dispatch() {
    // A cancelled task reports CANCELLED to the listener and sends nothing more, whatever its
    // stage.
    if (cancelled) {
      listener.onFinished(Status.CANCELLED, null);
      return;
    }

    switch (stage) {
      case PRINTER_INFO_1:
        requestPrinterInfo();
        break;
      case PRINT_COMMAND:
        callback.onStep(0);
        listener.sendCommand(new RequestPacket(CommandId.PRINT_IMAGE));
        break;
      case PRINTER_INFO_2:
        // report progress, then poll the printer again after a second
        int progress = Math.max(0, doneSteps++ * 100 / totalSteps);
        callback.onStep(Math.min(99, progress));
        Thread.sleep(1000L);
        requestPrinterInfo();
        break;
      case COMPLETED:
        callback.onStep(100);
        // Both successful and failed runs end here, and the listener gets the current resultCode
        // and errorDetail.
        listener.onFinished(resultCode, errorDetail);
        break;
      case IDLE:
      default:
        // nothing to do
    }
  }
}
