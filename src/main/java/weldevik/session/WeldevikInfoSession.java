/*
 * Collects device information by walking InfoState from VERSION_INFO to COMPLETED, with
 * onResponse() choosing the next state from each reply and advance() sending that state's request.
 * Replies are told apart by service id ordinal: 1 for the version fields, 2 for the text fields, 3
 * for image support and 18 for the program number. Only models SP-4, FI019 and BO-22 take the
 * FW_PROGRAM_NUMBER step; all others finish after image support. Any error, timeout or lost
 * connection jumps to COMPLETED, which still calls onFinished() but skips the callback.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.TaskCallback;
import weldevik.info.WeldevikInfo;
import app.bluetooth.packet.RequestPacket;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.DeviceInfoTypeCommand;
import printer.protocol.command.SupportFunctionInfoCommand;
import app.printer.response.ByteFieldsResponse;
import app.printer.response.CapabilityInfoResponse;
import app.printer.response.ShortValueResponse;
import app.printer.response.StringInfoResponse;
import printer.protocol.CommandId;
import printer.protocol.DeviceInfoType;
import printer.protocol.ResultCode;
import printer.protocol.SupportInfoType;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reads the device information one request per step, in the order of InfoState, filling an
 * WeldevikInfo. Each reply sets the next state and advance() sends its request; COMPLETED hands the
 * result over and finishes.
 */
public final class WeldevikInfoSession extends BaseTask {
    public InfoState state;
    /**
     * Created once in the constructor; start() keeps the same object, so a second run overwrites
     * its fields and leaves alone any it doesn't reach.
     */
    public WeldevikInfo info;
    public final TaskCallback<WeldevikInfo, WeldevikInfoSession> infoCallback;

    public enum InfoState {
        VERSION_INFO,
        MANUFACTURE_NAME,
        MODEL_NUMBER,
        SERIAL_NUMBER,
        HARDWARE_VERSION,
        FIRMWARE_VERSION,
        SOFTWARE_VERSION,
        IMAGE_SUPPORT_INFO,
        FW_PROGRAM_NUMBER,
        COMPLETED
    }


    public WeldevikInfoSession(FirmwareUpdateListener listener, TaskCallback<WeldevikInfo, WeldevikInfoSession> weldevikInfoCallback) {
        super(Command.WELDEVIK_INFO, listener);
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(weldevikInfoCallback, "weldevikInfoCallback");
        this.infoCallback = weldevikInfoCallback;
        state = InfoState.VERSION_INFO;
        this.info = new WeldevikInfo();
    }

    @Override
    public void reportError(Status code, ResultCode resultCode, String message) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Moving to COMPLETED before the base call means the advance() that follows finishes
        // instead of sending the next request.
        state = InfoState.COMPLETED;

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
        // Shorthand for the final state, used by both last steps.
        InfoState infoState = InfoState.COMPLETED;
        Status invalidResponse = Status.INVALID_RESPONSE;
        Intrinsics.checkNotNullParameter(response, "byteArray");
        ResponsePacket responsePacket = new ResponsePacket(response);
        if (responsePacket.status == Status.OK) {
            // The kind of reply, not the current state, decides what is stored, so a reply
            // arriving out of order still fills its own field.
            int sid = responsePacket.serviceId.ordinal();
            if (sid == 1) {
                ByteFieldsResponse byteFieldsResponse = new ByteFieldsResponse(response);
                if (byteFieldsResponse.status == Status.OK) {
                    WeldevikInfo weldevikInfo = this.info;
                    Intrinsics.checkNotNullParameter(byteFieldsResponse, "data");
                    // Copies each of the eight byte fields of the reply into one version field of
                    // info.
                    weldevikInfo.supportFlags = byteFieldsResponse.mode;
                    weldevikInfo.deviceInfoVersion = byteFieldsResponse.channel;
                    weldevikInfo.supportImgInfoVersion = byteFieldsResponse.speed;
                    weldevikInfo.batteryInfoVersion = byteFieldsResponse.level;
                    weldevikInfo.printerInfoVersion = byteFieldsResponse.gain;
                    weldevikInfo.printerHistoryVersion = byteFieldsResponse.offset;
                    weldevikInfo.cameraInfoVersion = byteFieldsResponse.bias;
                    weldevikInfo.cameraHistoryVersion = byteFieldsResponse.limit;
                    state = InfoState.MANUFACTURE_NAME;
                } else {
                    reportError(invalidResponse, byteFieldsResponse.resultCode, byteFieldsResponse.errorMessage);
                }
            } else if (sid == 2) {
                StringInfoResponse stringInfoResponse = new StringInfoResponse(response);
                if (stringInfoResponse.status == Status.OK) {
                    DeviceInfoType deviceInfoType = stringInfoResponse.infoType;
                    // The next state follows the reply's info type: a HW revision reply (ordinal
                    // 3) always leads to FIRMWARE_VERSION. A null type or an ordinal above 5
                    // leaves the state as it is, so advance() asks for the same item again.
                    if (deviceInfoType != null) {
                        int infoOrdinal = deviceInfoType.ordinal();
                        if (infoOrdinal == 0) {
                            this.info.manufacturerName = stringInfoResponse.text;
                            state = InfoState.MODEL_NUMBER;
                        } else if (infoOrdinal == 1) {
                            this.info.modelNumber = stringInfoResponse.text;
                            state = InfoState.SERIAL_NUMBER;
                        } else if (infoOrdinal == 2) {
                            this.info.serialNumber = stringInfoResponse.text;
                            state = InfoState.HARDWARE_VERSION;
                        } else if (infoOrdinal == 3) {
                            this.info.hwRevision = stringInfoResponse.text;
                            state = InfoState.FIRMWARE_VERSION;
                        } else if (infoOrdinal == 4) {
                            this.info.fwRevision = stringInfoResponse.text;
                            state = InfoState.SOFTWARE_VERSION;
                        } else if (infoOrdinal == 5) {
                            this.info.swRevision = stringInfoResponse.text;
                            state = InfoState.IMAGE_SUPPORT_INFO;
                        }
                    }
                } else {
                    reportError(invalidResponse, stringInfoResponse.resultCode, stringInfoResponse.errorMessage);
                }
            } else if (sid == 3) {
                CapabilityInfoResponse capabilityInfoResponse = new CapabilityInfoResponse(response);
                // Any other info type counts as a failed reply, even with status OK.
                if (capabilityInfoResponse.status == Status.OK && capabilityInfoResponse.infoType == SupportInfoType.IMAGE_SUPPORT_INFO) {
                    CapabilityInfoResponse.ImageSupportInfo imageSupport = capabilityInfoResponse.imageSupport;
                    // Null when the reply carried no image support block.
                    this.info.extraFlags = imageSupport != null ? Byte.valueOf(imageSupport.format) : null;
                    // These models also report their firmware program number
                    boolean needsProgramInfo = Intrinsics.areEqual(this.info.modelNumber, "SP-4")
                            || Intrinsics.areEqual(this.info.modelNumber, "FI019")
                            || Intrinsics.areEqual(this.info.modelNumber, "BO-22");
                    // A modelNumber that was never filled in matches none of the names, so such
                    // devices skip the program number.
                    if (needsProgramInfo) {
                        state = InfoState.FW_PROGRAM_NUMBER;
                    } else {
                        state = infoState;
                    }
                } else {
                    reportError(invalidResponse, capabilityInfoResponse.resultCode, capabilityInfoResponse.errorMessage);
                }
            } else if (sid != 18) {
                // The message names the current state and the service id that arrived.
                reportError(invalidResponse, null, "Current state: " + this.state + " received sid: " + responsePacket.serviceId);
            } else {
                ShortValueResponse shortValueResponse = new ShortValueResponse(response);
                if (shortValueResponse.status == Status.OK) {
                    // The program number reply's value is kept in the reserved field.
                    this.info.reserved = shortValueResponse.value;
                    this.state = infoState;
                } else {
                    reportError(Status.WELDEVIK_ERROR, shortValueResponse.resultCode, shortValueResponse.errorMessage);
                }
            }
        } else {
            // A failed packet keeps its own status, while failed replies above report
            // INVALID_RESPONSE, or WELDEVIK_ERROR for the program number.
            reportError(responsePacket.status, responsePacket.resultCode, responsePacket.errorMessage);
        }

        // Called after every reply; after an error the state is COMPLETED, so this call finishes
        // the session.
        advance();
    }

    @Override
    public void start() {
        super.start();
        setResultCode(Status.OK);
        // Clears the result and detail of any earlier run before the first request.
        errorDetail = null;
        state = InfoState.VERSION_INFO;
        advance();
    }

    public final void advance() {
        // Dispatches on the ordinal, so the order of InfoState must match the branches below.
        int index = state.ordinal();
        if (index == 0) {
            RequestPacket requestPacket = new RequestPacket(CommandId.SUPPORT_FUNCTION_AND_VERSION_INFO);

            listener.sendCommand(requestPacket);
        } else if (index == 1) {
            requestInfo(DeviceInfoType.MANUFACTURER_NAME);
        } else if (index == 2) {
            requestInfo(DeviceInfoType.MODEL_NUMBER);
        } else if (index == 3) {
            requestInfo(DeviceInfoType.SERIAL_NUMBER);
        } else if (index == 4) {
            requestInfo(DeviceInfoType.HW_REVISION);
        } else if (index == 5) {
            requestInfo(DeviceInfoType.FW_REVISION);
        } else if (index == 6) {
            requestInfo(DeviceInfoType.SW_REVISION);
        } else if (index == 7) {
            // Asks only for image support info; the reply must carry that type to be accepted.
            SupportFunctionInfoCommand command = new SupportFunctionInfoCommand(SupportInfoType.IMAGE_SUPPORT_INFO);

            listener.sendCommand(command);
        } else if (index == 8) {
            RequestPacket requestPacket2 = new RequestPacket(CommandId.FW_PROGRAM_INFO);

            listener.sendCommand(requestPacket2);
        } else if (index == 9) {
            Status status = this.resultCode;
            Status ok = Status.OK;
            if (status == ok) {
                // The info goes to the callback only on success; onFinished() is called either
                // way.
                infoCallback.onModelReady(this.info);
            }

            listener.onFinished(this.resultCode, this.errorDetail);
        }
    }

    /**
     * Sends one text-field request, whose reply is handled by the service id 2 branch of
     * onResponse().
     */
    public final void requestInfo(DeviceInfoType deviceInfoType) {
        DeviceInfoTypeCommand command = new DeviceInfoTypeCommand(deviceInfoType);

        listener.sendCommand(command);
    }
}
