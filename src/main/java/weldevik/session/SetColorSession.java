/*
 * Sends one LED pattern command built from a single RGB list and finishes when the device answers.
 * start() clears the result and state, then sends the command; onResponse treats the ordinal-22
 * reply as success. Every other reply, a failed status, a timeout or a lost connection goes
 * through reportError, which also moves to COMPLETED. processState then passes the result code and
 * error detail to listener.onFinished.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.StatusCallback;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.LedPatternCommand;
import printer.protocol.PrintTiming;
import printer.protocol.ResultCode;
import java.util.ArrayList;

public final class SetColorSession extends BaseTask {


    public final PrintTiming patternMode;
    public final int colorDepth;
    public final int patternCount;
    public final ArrayList<Integer> rgb24Patterns;
    public final StatusCallback callback;
    public State state;

    public enum State {
        UPDATE_COLOR,
        COMPLETED
    }

    public SetColorSession(
            PrintTiming patternMode,
            int colorDepth,
            int patternCount,
            ArrayList<Integer> rgb24Patterns,
            FirmwareUpdateListener listener,
            StatusCallback callback) {
        super(Command.SET_COLOR, listener);
        this.patternMode = patternMode;
        this.colorDepth = colorDepth;
        this.patternCount = patternCount;
        this.rgb24Patterns = rgb24Patterns;
        this.callback = callback;
        this.state = State.UPDATE_COLOR;
    }

    @Override
    public void reportError(Status code, ResultCode resultCode, String errorMessage) {
        this.state = State.COMPLETED;
        super.reportError(code, resultCode, errorMessage);
    }

    @Override
    public void onConnectionLost() {
        reportError(Status.CONNECTION_LOSE, null, null);
        processState();
    }

    @Override
    public void onTimeout() {
        reportError(Status.OPERATION_TIMEOUT, null, null);
        processState();
    }

    @Override
    public void onResponse(byte[] byteArray) {
        ResponsePacket r = new ResponsePacket(byteArray);
        if (r.status == Status.OK) {
            // service ids are matched by their ordinal
            switch (r.serviceId.ordinal()) {
                // Ordinal 22 is the only reply taken as success.
                case 22: {
                    this.state = State.COMPLETED;
                }
                break;
                // Any other ordinal is an error that names both the current state and the received
                // service id.
                default: {
                    reportError(Status.INVALID_RESPONSE, null,
                            "Current state: " + this.state + " received sid: "
                                    + r.serviceId);
                }
                break;

            }
        } else {
            reportError(r.status, r.resultCode, r.errorMessage);
        }

        processState();
    }


    @Override
    public void start() {
        super.start();
        setResultCode(Status.OK);
        errorDetail = null;
        state = State.UPDATE_COLOR;
        processState();
    }

    /**
     * UPDATE_COLOR sends the command and waits for a reply; COMPLETED reports to the listener.
     */
    public final void processState() {
        switch (state) {

            case UPDATE_COLOR:
                LedPatternCommand command = new LedPatternCommand(
                        patternMode, colorDepth, patternCount, rgb24Patterns);
                listener.sendCommand(command);
                break;
            case COMPLETED:
                listener.onFinished(resultCode, errorDetail);
        }
    }
}
