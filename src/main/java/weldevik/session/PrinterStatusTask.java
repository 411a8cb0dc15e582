/*
 * Collects a printer status snapshot in three requests: printer function info, then print history,
 * then battery info. Each reply moves the stage forward, and dispatch then sends the next request.
 * Replies are told apart by the info type they carry, not by the current stage. Results build up
 * in info, which reaches onModelReady only when the run ends with an OK result. The listener is
 * told of the end in either case, except after a NOW_PRINTING_ERROR, which cancels the callback
 * and leaves the task idle.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.TaskCallback;
import weldevik.info.PrinterStatus;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.SupportFunctionInfoCommand;
import app.printer.response.CapabilityInfoResponse;
import printer.protocol.ResultCode;
import printer.protocol.SupportInfoType;

public final class PrinterStatusTask extends BaseTask {

  public final TaskCallback<PrinterStatus, PrinterStatusTask> callback;

  public enum Stage {PRINTER_STATUS, PRINTER_HISTORY, BATTERY_STATUS, COMPLETED, IDLE}

  /**
   * Records the stage that a NOW_PRINTING_ERROR interrupted; nothing else here writes it.
   */
  public Stage previousStage = Stage.IDLE;

  public Stage stage = Stage.PRINTER_STATUS;

  /**
   * Created in the constructor and not cleared by start, so a rerun keeps any values that its
   * replies leave unset.
   */
  public PrinterStatus info;

  public PrinterStatusTask(final FirmwareUpdateListener listener,
                           final TaskCallback<PrinterStatus, PrinterStatusTask> callback) {
    super(Command.PRINTER_INFO, listener);
    this.callback = callback;
    this.info = new PrinterStatus();
  }

  @Override
  public void reportError(final Status status, final ResultCode result, final String reason) {
    if (result != null && result == ResultCode.NOW_PRINTING_ERROR) {
      // The stage is saved before switching to IDLE, where dispatch sends nothing and the listener
      // is not told the task ended.
      previousStage = stage;
      callback.onCancelled();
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
    if (resPacket.status == Status.OK) {
      // service ids are matched by ordinal: 3 is the printer info response
      switch (resPacket.serviceId.ordinal()) {
        default:
          reportError(Status.WELDEVIK_ERROR, null,
              "Current state: " + stage + " received sid: " + resPacket.serviceId);
          break;
        case 3:
          final CapabilityInfoResponse capabilityInfo = new CapabilityInfoResponse(byteArray);
          if (capabilityInfo.status == Status.OK &&
              capabilityInfo.infoType == SupportInfoType.PRINTER_FUNCTION_INFO) {
            if (capabilityInfo.printInfo != null) {
              // Replaces the whole object with the one from the reply, so the history and battery
              // steps then write into that object.
              info = capabilityInfo.printInfo;
            }
            stage = Stage.PRINTER_HISTORY;
          } else if (capabilityInfo.status == Status.OK &&
              capabilityInfo.infoType == SupportInfoType.PRINT_HISTORY_INFO) {
            if (capabilityInfo.printInfo != null) {
              info.sequence = capabilityInfo.printInfo.sequence;
              info.version = capabilityInfo.printInfo.version;
            }
            stage = Stage.BATTERY_STATUS;
          } else if (capabilityInfo.status == Status.OK &&
              capabilityInfo.infoType == SupportInfoType.BATTERY_INFO) {
            if (capabilityInfo.battery != null) {
              // Battery state is clamped: 95 or more is stored as 100. For example, 96 becomes 100
              // while 94 stays 94.
              if (capabilityInfo.battery.state >= 95) {
                info.retryCount = 100;
              } else {
                info.retryCount = capabilityInfo.battery.state;
              }
            }
            stage = Stage.COMPLETED;
          } else {
            reportError(Status.WELDEVIK_ERROR, capabilityInfo.resultCode, capabilityInfo.errorMessage);
          }
          break;
      }
    } else {
      // A non-OK header ends the task with INVALID_RESPONSE, while a bad payload is reported as
      // WELDEVIK_ERROR.
      reportError(Status.INVALID_RESPONSE, resPacket.resultCode, resPacket.errorMessage);
    }
    dispatch();
  }

  @Override
  public void start() {
    // The base start runs first, then the result is reset to OK so that an earlier error does not
    // carry into this run.
    super.start();
    setResultCode(Status.OK);
    stage = Stage.PRINTER_STATUS;
    callback.onResult(this);
    dispatch();
  }

  /**
   * Sends the request for the current stage. COMPLETED hands info to onModelReady only on an OK
   * result and then ends the task, and IDLE sends nothing.
   */
  public final void dispatch() {
    switch (stage) {
      case PRINTER_STATUS:
        requestPrinterInfo();
        break;
      case PRINTER_HISTORY:
        listener.sendCommand(new SupportFunctionInfoCommand(SupportInfoType.PRINT_HISTORY_INFO));
        break;
      case BATTERY_STATUS:
        requestBatteryInfo();
        break;
      case COMPLETED:
        if (resultCode == Status.OK) {
          this.callback.onModelReady(this.info);
        }
        listener.onFinished(resultCode, null);
        break;
      case IDLE:
        // nothing to do
    }
  }
}
