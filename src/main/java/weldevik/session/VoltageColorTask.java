/*
 * Reads two extra printer values with two requests. The voltage reply only advances the stage, and
 * the colour reply fills info. Each reply or failure updates stage and calls dispatch, which sends
 * the next request or, at COMPLETED, passes info to onModelReady on an OK result and ends the task
 * through the listener. A NOW_PRINTING_ERROR instead cancels the callback and leaves the task idle
 * without ending it.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.TaskCallback;
import weldevik.info.IntPair;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.InfoTypeCommand;
import app.printer.response.InfoResponse;
import printer.protocol.InfoCategory;
import printer.protocol.ResultCode;

public final class VoltageColorTask extends BaseTask {

  public final TaskCallback<IntPair, VoltageColorTask> callback;

  public enum Stage { VOLTAGE_INFO, COLOR_INFO, COMPLETED, IDLE }

  public Stage stage;

  /**
   * Created only in the constructor; start does not reset it, so a colour reply without colorInfo
   * leaves values from an earlier run.
   */
  public IntPair info;

  public VoltageColorTask(final FirmwareUpdateListener listener,
                          final TaskCallback<IntPair, VoltageColorTask> callback) {
    super(Command.PRINTER_INFO_ADITIONAL, listener);
    this.callback = callback;
    stage = Stage.VOLTAGE_INFO;
    info = new IntPair();
  }

  @Override
  public void reportError(final Status status, final ResultCode result, final String reason) {
    // IDLE makes the next dispatch send nothing, while any other error goes to COMPLETED so that
    // the listener hears of the failure.
    if (result != null && result == ResultCode.NOW_PRINTING_ERROR) {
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
      // service ids are matched by ordinal: 26 is the additional printer info response
      switch (resPacket.serviceId.ordinal()) {
        default:
          reportError(Status.WELDEVIK_ERROR, null,
              "Current state: " + stage + " received sid: " + resPacket.serviceId);
          break;
        case 26:
          final InfoResponse infoResponse = new InfoResponse(byteArray);
          // The reply's info type, not the current stage, picks the next step; any type other than
          // voltage or colour fails the task.
          if (infoResponse.status == Status.OK && infoResponse.infoType == InfoCategory.VOLTAGE_INFO) {
            // voltage values are not kept
            stage = Stage.COLOR_INFO;
          } else if (infoResponse.status == Status.OK && infoResponse.infoType == InfoCategory.COLOR_INFO) {
            if (infoResponse.colorInfo != null) {
              info.width = infoResponse.colorInfo.code;
              // height takes the printer colour, the first byte after the code.
              info.height = infoResponse.colorInfo.red;
            }
            stage = Stage.COMPLETED;
          } else {
            reportError(Status.WELDEVIK_ERROR, infoResponse.resultCode, infoResponse.errorMessage);
          }
          break;
      }
    } else {
      // A non-OK header ends the task with INVALID_RESPONSE.
      reportError(Status.INVALID_RESPONSE, resPacket.resultCode, resPacket.errorMessage);
    }
    dispatch();
  }

  @Override
  public void start() {
    super.start();
    setResultCode(Status.OK);
    stage = Stage.VOLTAGE_INFO;
    callback.onResult(this);
    dispatch();
  }

  /**
   * Each request stage sends one InfoTypeCommand and waits for onResponse, onTimeout or
   * onConnectionLost to update the stage and call back in.
   */
  public final void dispatch() {
    switch (stage) {
      case VOLTAGE_INFO:
        listener.sendCommand(new InfoTypeCommand(InfoCategory.VOLTAGE_INFO));
        break;
      case COLOR_INFO:
        listener.sendCommand(new InfoTypeCommand(InfoCategory.COLOR_INFO));
        break;
      case COMPLETED:
        if (resultCode == Status.OK) {
          callback.onModelReady(info);
        }
        listener.onFinished(resultCode, null);
        break;
      case IDLE:
        // nothing to do
    }
  }
}
