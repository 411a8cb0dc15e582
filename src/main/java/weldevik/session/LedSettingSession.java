/*
 * Sets or reads a device's power on/off LED value with one request: start() picks SET_LED_INFO for
 * a non-negative ledValue, otherwise GET_LED_INFO, and advance() sends the matching command. A
 * reply with service ordinal 25 stores its byte and moves to COMPLETED, and any failure moves
 * there through reportError(). COMPLETED passes the byte to infoCallback when the result is OK and
 * a byte was read, then calls onFinished().
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.TaskCallback;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.PowerOnOffLedCommand;
import app.printer.response.SingleByteResponse;
import printer.protocol.ResultCode;
import kotlin.jvm.internal.Intrinsics;

public final class LedSettingSession extends BaseTask {
    public LedState state;
    public final int ledValue;
    public final TaskCallback<Byte, LedSettingSession> infoCallback;
    /**
     * Null until a successful reply; it stays null after an error, so the callback is skipped.
     */
    public Byte ledInfo;

    public enum LedState {
        SET_LED_INFO,
        GET_LED_INFO,
        COMPLETED
    }

    public LedSettingSession(FirmwareUpdateListener listener, TaskCallback<Byte, LedSettingSession> callback, int ledValue) {
        super(Command.POWER_ONOFF_LED_SETTING, listener);
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.infoCallback = callback;
        this.ledValue = ledValue;
        // Only a placeholder; start() replaces it based on ledValue.
        this.state = LedState.GET_LED_INFO;
    }

    @Override
    public void reportError(Status code, ResultCode resultCode, String message) {
        Intrinsics.checkNotNullParameter(code, "code");
        // COMPLETED is set first, so the advance() each caller runs next finishes the session.
        state = LedState.COMPLETED;
        super.reportError(code, resultCode, message);
    }

    @Override
    public void onConnectionLost() {
        reportError(Status.CONNECTION_LOSE, null, null);
        advance();
    }

    @Override
    public void onTimeout() {
        reportError(Status.OPERATION_TIMEOUT, null, null);
        advance();
    }

    @Override
    public void onResponse(byte[] response) {
        Intrinsics.checkNotNullParameter(response, "byteArray");
        ResponsePacket responsePacket = new ResponsePacket(response);
        if (responsePacket.status == Status.OK) {
            // Only service ordinal 25 is accepted in either state; anything else ends the session.
            if (responsePacket.serviceId.ordinal() != 25) {
                reportError(Status.INVALID_RESPONSE, null, "Current state: " + this.state + " received sid: " + responsePacket.serviceId);
            } else {
                SingleByteResponse singleByteResponse = new SingleByteResponse(response);
                if (singleByteResponse.status == Status.OK) {
                    this.ledInfo = singleByteResponse.value;
                    // A set goes straight to COMPLETED on its reply; no separate read follows.
                    this.state = LedState.COMPLETED;
                } else {
                    reportError(Status.INVALID_RESPONSE, singleByteResponse.resultCode, singleByteResponse.errorMessage);
                }
            }
        } else {
            reportError(responsePacket.status, responsePacket.resultCode, responsePacket.errorMessage);
        }
        advance();
    }

    @Override
    public void start() {
        super.start();
        // Each run starts from OK, which the COMPLETED step checks before handing over the byte.
        setResultCode(Status.OK);
        // A negative value only reads the current LED setting
        this.state = this.ledValue >= 0 ? LedSettingSession.LedState.SET_LED_INFO : LedSettingSession.LedState.GET_LED_INFO;
        advance();
    }

    public final void advance() {
        // Branches on the ordinal, so reordering LedState changes which command each state sends.
        int index = state.ordinal();

        if (index == 0) {
            PowerOnOffLedCommand command = new PowerOnOffLedCommand(true, this.ledValue);

            listener.sendCommand(command);
        } else if (index == 1) {
            PowerOnOffLedCommand powerOnOffLedCommand = new PowerOnOffLedCommand(false, 0, 2);

            listener.sendCommand(powerOnOffLedCommand);
        } else if (index == 2) {
            Status status = this.resultCode;
            if (status == Status.OK) {
                Byte info = this.ledInfo;
                if (info != null) {
                    infoCallback.onModelReady(info.byteValue());
                }
            }
            listener.onFinished(this.resultCode, null);
        }
    }
}
