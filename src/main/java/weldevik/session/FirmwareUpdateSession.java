/*
 * Drives a firmware update as a numbered state machine: advance() sends the request for the
 * current state, and onResponse() reads the reply, picks the next state and calls advance() again.
 * The run checks compatibility, battery and printer status, sends the start command, streams the
 * firmware in numbered packets, ends the download, checks the printer again, asks for a backup,
 * polls until the printer stops processing, then requests the update itself. Every error path sets
 * state 12, whose step hands resultCode and errorDetail to the listener's onFinished(). Progress
 * goes to the callback through onFlagChanged(), whose second argument is true only while polling.
 */
package weldevik.session;

import kotlin.collections.ArraysKt;
import app.bluetooth.Status;
import app.bluetooth.TypedCallback;
import weldevik.info.WeldevikClientInfo;
import weldevik.info.WeldevikInfo;
import weldevik.info.PrinterStatus;
import app.bluetooth.packet.RequestPacket;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.FirmwareDownloadDataCommand;
import printer.protocol.command.FirmwareDownloadStartCommand;
import app.printer.response.ByteValueResponse;
import app.printer.response.CapabilityInfoResponse;
import app.printer.response.IntValueResponse;
import app.printer.response.PingResponse;
import app.printer.response.ShortByteResponse;
import printer.protocol.CommandId;
import printer.protocol.ResultCode;
import printer.protocol.SupportInfoType;
import printer.protocol.TerminationStatus;
import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class FirmwareUpdateSession extends BaseTask {
    public final WeldevikInfo weldevikInfo;
    public final WeldevikClientInfo weldevikClientInfo;
    /**
     * Current step: 1 to 10, or 12 once finished or failed; 11 is never set, and advance() ignores
     * it like any other unknown value.
     */
    public int state;
    /**
     * Number of data packets already sent; packet n covers bytes n*packetSize up to
     * (n+1)*packetSize-1 of the firmware.
     */
    public int packetIndex;
    public byte[] firmwareData;
    /**
     * Packet size the device returned for the start command; slicing and padding use this value,
     * not chunkSize.
     */
    public int packetSize;
    public final TypedCallback<FirmwareUpdateSession> callback;
    /**
     * Size offered to the device in the start command.
     */
    public final int chunkSize;
    /**
     * Polling rounds made in state 9 so far, raised by one in each round's progress step.
     */
    public int waitCount;
    /**
     * Expected number of polling rounds, taken from the backup reply; the progress in state 9
     * divides by it.
     */
    public int waitLimit;

    public FirmwareUpdateSession(byte[] firmwareData, int chunkSize,
                                 WeldevikInfo weldevikInfo,
                                 WeldevikClientInfo weldevikClientInfo,
                                 TypedCallback<FirmwareUpdateSession> callback,
                                 FirmwareUpdateListener listner) {
        super(Command.FW_UPDATE, listner);
        Intrinsics.checkNotNullParameter(firmwareData, "fwData");
        Intrinsics.checkNotNullParameter(weldevikInfo, "weldevikInfo");
        Intrinsics.checkNotNullParameter(weldevikClientInfo, "weldevikClientInfo");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(listner, "listner");
        this.firmwareData = firmwareData;

        this.chunkSize = chunkSize;

        this.weldevikInfo = weldevikInfo;
        this.weldevikClientInfo = weldevikClientInfo;
        this.callback = callback;
        state = 1;
    }

    @Override
    public void reportError(Status code, ResultCode resultCode, String message) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Setting state 12 first makes the advance() that each caller runs next finish the session
        // instead of sending another request.
        state = 12;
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
        try {
            ResultCode cameraNoPaperError = ResultCode.CAMERA_NO_PAPER_ERROR;
            Intrinsics.checkNotNullParameter(response, "byteArray");
            ResponsePacket responsePacket = new ResponsePacket(response);
            if (responsePacket.status == Status.OK) {
                // Replies are told apart by the service id's ordinal: 3 capability info, 19 the
                // backup reply, 20 the update reply, 14 the download start reply, 15 a data packet
                // acknowledgement, 16 the download end reply.
                switch (responsePacket.serviceId.ordinal()) {
                    case 3:
                        CapabilityInfoResponse capabilityInfoResponse = new CapabilityInfoResponse(response);
                        if (capabilityInfoResponse.status == Status.OK) {
                            SupportInfoType supportInfoType = capabilityInfoResponse.infoType;
                            // Any other info type changes nothing, so the advance() below sends
                            // the current step's request again.
                            if (supportInfoType == SupportInfoType.BATTERY_INFO) {
                                CapabilityInfoResponse.BatteryInfo batteryInfo = capabilityInfoResponse.battery;
                                if (batteryInfo == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                // The low three bits hold the battery state; only states 2 and 3 let the update go on
                                int batteryState = batteryInfo.level & 7;
                                if (batteryState == 2 || batteryState == 3) {
                                    state = 3;
                                } else {
                                    reportError(Status.WELDEVIK_ERROR, ResultCode.LOW_POWER_ERROR, null);
                                }
                            } else if (supportInfoType == SupportInfoType.PRINTER_FUNCTION_INFO) {
                                PrinterStatus printerStatus = capabilityInfoResponse.printInfo;
                                if (printerStatus == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                ResultCode printerResult = printerStatus.getStatus(false);
                                // A no-paper result counts as ready, as does OK; any other result
                                // fails the session unless state is 9.
                                boolean printerReady = printerResult == ResultCode.OK || printerResult == cameraNoPaperError;
                                if (printerReady && state == 3) {
                                    state = 4;
                                } else if (printerReady && state == 7) {
                                    state = 8;
                                } else if (state == 9) {
                                    // While polling, the status is read with getStatus(true), and
                                    // a busy printer is also accepted.
                                    ResultCode updateResult = printerStatus.getStatus(true);
                                    if (updateResult != ResultCode.OK && updateResult != cameraNoPaperError
                                            && updateResult != ResultCode.PRINTER_BUSY) {
                                        reportError(Status.WELDEVIK_ERROR, updateResult, null);
                                    } else if (printerStatus.job != TerminationStatus.PRINTER_PROCESSING) {
                                        state = 10;
                                    } else {
                                        Thread.sleep(1000L);
                                    }
                                } else {
                                    reportError(Status.WELDEVIK_ERROR, printerResult, null);
                                }
                            }
                        } else {
                            reportError(Status.WELDEVIK_ERROR, capabilityInfoResponse.resultCode, capabilityInfoResponse.errorMessage);
                        }
                        break;
                    case 19:
                        ByteValueResponse byteValueResponse = new ByteValueResponse(response);
                        if (byteValueResponse.status == Status.OK) {
                            Integer limit = byteValueResponse.value;
                            if (limit == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            // At least 1, so the division in state 9 never divides by zero; a
                            // reply of 0 gives a limit of 1.
                            waitLimit = Math.max(1, limit.intValue());
                            state = 9;
                        } else {
                            reportError(Status.WELDEVIK_ERROR, byteValueResponse.resultCode, byteValueResponse.errorMessage);
                        }
                        break;
                    case 20:
                        ShortByteResponse shortByteResponse = new ShortByteResponse(response);
                        // Whatever the reply's status, its two values go to onProgress() and the
                        // session finishes.
                        TypedCallback<FirmwareUpdateSession> flagCallback = callback;
                        if (flagCallback != null) {
                            flagCallback.onProgress(shortByteResponse.status2, shortByteResponse.count);
                        }
                        state = 12;
                        break;
                    case 14:
                        IntValueResponse intValueResponse = new IntValueResponse(response);
                        if (intValueResponse.status == Status.OK) {
                            Integer size = intValueResponse.value;
                            if (size != null) {
                                // Every data packet is cut to this size, whatever chunkSize
                                // offered.
                                packetSize = size;
                                state = 5;
                                break;
                            }
                        }
                        reportError(Status.WELDEVIK_ERROR, intValueResponse.resultCode, intValueResponse.errorMessage);
                        break;
                    case 15:
                        PingResponse pingResponse = new PingResponse(response);
                        if (pingResponse.status == Status.OK) {
                            // Each acknowledged packet returns to state 5, which sends the next
                            // one or, after the last, moves to state 6.
                            state = 5;
                            break;
                        }
                        reportError(Status.WELDEVIK_ERROR, pingResponse.resultCode, pingResponse.errorMessage);
                        break;
                    case 16:
                        state = 7;
                        break;
                    default:
                        // Any other service id ends the session as an invalid response.
                        reportError(Status.INVALID_RESPONSE, responsePacket.resultCode, responsePacket.errorMessage);
                        break;
                }
            } else {
                reportError(Status.WELDEVIK_ERROR, responsePacket.resultCode, responsePacket.errorMessage);
            }
            // Runs after every reply, whether it advanced the state, left it unchanged or set 12.
            advance();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void start() {
        super.start();
        state = 1;
        // The callback receives the session before the first request goes out.
        callback.onSuccess(this);
        advance();
    }

    public final void advance() {
        try {
            // Cancellation is only seen here, at the start of a step; it reports CANCELLED without
            // a result code and sends nothing more.
            if (cancelled) {
                listener.onFinished(Status.CANCELLED, null);
                return;
            }
            switch (state) {
                case 1: {
                    // The check needs no reply from the device; the recursive advance() below goes
                    // straight on to the battery request or to the finish.
                    Status isCompatible = checkCompatibility(weldevikInfo, weldevikClientInfo);
                    if (isCompatible == Status.OK) {
                        state = 2;
                    } else {
                        setResultCode(isCompatible);
                        state = 12;
                    }
                    advance();
                    break;
                }
                case 2:
                    requestBatteryInfo();
                    break;
                case 3:
                    requestPrinterInfo();
                    break;
                case 4: {
                    int length = firmwareData.length;
                    int size = chunkSize;
                    FirmwareDownloadStartCommand command = new FirmwareDownloadStartCommand(length, size);

                    listener.sendCommand(command);
                    // Progress starts at 0 before the start reply arrives.
                    callback.onFlagChanged(0, false);
                    break;
                }
                case 5: {
                    int index = packetIndex;
                    int size = packetSize;
                    int offset = index * size;
                    // Example: 1000 bytes with packetSize 512 give packet 0 (offset 0, progress 0)
                    // and packet 1 (offset 512, progress 51); the next call has offset 1024 >=
                    // 1000 and moves to state 6 without a progress call.
                    int progress = (offset * 100) / firmwareData.length;
                    int dataLength = firmwareData.length;
                    if (offset >= dataLength) {
                        state = 6;
                        advance();
                        break;
                    } else {
                        this.packetIndex = index + 1;
                        // Inclusive last index, clipped to the data: packet 1 above ends at
                        // min(1024, 1000) - 1 = 999, so it holds 488 bytes and gets 24 zero bytes
                        // of padding.
                        int end = Math.min(this.packetIndex * size, dataLength) - 1;
                        ArrayList arrayList = new ArrayList(ArraysKt.slice(this.firmwareData, new IntRange(offset, end)));
                        // The last packet is padded with zeros up to the full packet size
                        if (arrayList.size() < this.packetSize) {
                            int padding = this.packetSize - arrayList.size();
                            for (int j = 0; j < padding; j++) {
                                arrayList.add((byte) 0);
                            }
                        }
                        // The packet number sent is the index before the increment, so numbering
                        // starts at 0.
                        FirmwareDownloadDataCommand firmwareDownloadDataCommand = new FirmwareDownloadDataCommand(this.packetIndex - 1, CollectionsKt.toByteArray(arrayList));

                        listener.sendCommand(firmwareDownloadDataCommand);
                    }
                    // Capped at 99, so 100 is only reported when the download end is sent in state
                    // 6.
                    callback.onFlagChanged(Math.min(99, progress), false);
                    break;
                }
                case 6: {
                    callback.onFlagChanged(100, false);

                    RequestPacket requestPacket = new RequestPacket(CommandId.FW_DOWNLOAD_END);

                    listener.sendCommand(requestPacket);
                    break;
                }
                case 7:
                    requestPrinterInfo();
                    break;
                case 8: {
                    RequestPacket requestPacket2 = new RequestPacket(CommandId.FW_DATA_BACKUP);

                    listener.sendCommand(requestPacket2);
                    break;
                }
                case 9: {
                    // The post-increment makes the first round report 0; with waitLimit 10 the
                    // rounds report 0, 10, 20 and so on, and the cap keeps rounds past the limit
                    // at 100.
                    int max = Math.max(0, (this.waitCount++ * 100) / this.waitLimit);
                    callback.onFlagChanged(Math.min(100, max), true);
                    Thread.sleep(1000L);
                    requestPrinterInfo();
                    break;
                }
                case 10: {
                    RequestPacket requestPacket3 = new RequestPacket(CommandId.FW_UPDATE_REQUEST);

                    listener.sendCommand(requestPacket3);
                    break;
                }
                case 12:
                    // Normal completion and every error path both end here.
                    listener.onFinished(this.resultCode, this.errorDetail);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions such as InterruptedException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
