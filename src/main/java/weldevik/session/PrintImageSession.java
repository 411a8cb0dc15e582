/*
 * Drives an image print as a numbered state machine: a compatibility check, a capability check, a
 * battery check, printer function info, an optional head-light density correction for one printer
 * model, then a chunked download and its end. Each step either sends a request through listener
 * and waits for onResponse to pick the next state, or moves on at once through setNextState.
 * Cancel, timeout, connection loss and failed replies all go through reportError and processState,
 * which report the outcome to listener.onFinished; a busy printer ends at callback.onFinished
 * instead. Progress goes to callback.onStep as a percentage.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.StepCallback;
import weldevik.info.DensityCalibrator;
import weldevik.info.WeldevikClientInfo;
import weldevik.info.WeldevikInfo;
import app.bluetooth.packet.RequestPacket;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.PrintImageDownloadDataCommand;
import printer.protocol.command.PrintImageDownloadStartCommand;
import printer.protocol.command.PrinterHeadLightCorrectCommand;
import app.printer.response.IntValueResponse;
import app.printer.response.PingResponse;
import app.printer.response.CapabilityInfoResponse;
import app.printer.response.SensorInfoResponse;
import printer.protocol.CommandId;
import printer.protocol.PictureOperation;
import printer.protocol.PictureType;
import printer.protocol.PrinterMaker;
import printer.protocol.ResultCode;
import printer.protocol.SupportInfoType;
import printer.protocol.log.Logger;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.collections.ArraysKt;
import support.text.format.ValueFormat;
import java.util.ArrayList;
import java.util.List;

public final class PrintImageSession extends BaseTask {

    /**
     * Set to bitmap when the download start is sent (state 8); chunk slicing, progress and the
     * announced length all read it.
     */
    public byte[] bitmapData;
    /**
     * Cancel request from cancel(); it is only acted on at the next processState call, and only
     * after the inherited cancelled flag has been checked.
     */
    public boolean cancelled2;
    /**
     * Number of chunks already sent; chunk k covers bytes k * chunkSize up to (k + 1) * chunkSize
     * - 1.
     */
    public int chunkIndex;
    /**
     * Bytes per chunk, taken from the reply with ordinal 8; the transfer only goes on when it is
     * positive.
     */
    public int chunkSize;
    /**
     * When true, state 2 requires weldevikInfo.isExtraFlagSet() and the download is announced with
     * the 3D LUT picture operation.
     */
    public final boolean needsCapabilityCheck;
    public final WeldevikInfo weldevikInfo;
    public final WeldevikClientInfo weldevikClientInfo;
    public final StepCallback<PrintImageSession> callback;
    // 1-based step of the transfer; processState() dispatches on state - 1
    public int state;
    /**
     * Starts at 13 and receives the current state when the printer reports it is already printing.
     */
    public int savedState;
    /**
     * Sensor reply stored by the ordinal-27 reply and read by the correction step at state 7.
     */
    public SensorInfoResponse printerInfo;

    public byte[] bitmap;


    /**
     * Starts at state 1; savedState 13 is the same idle state reportError uses for a busy printer.
     */
    public PrintImageSession(byte[] bitmap, boolean needsCapabilityCheck,
                             WeldevikInfo weldevikInfo,
                             WeldevikClientInfo weldevikClientInfo,
                             StepCallback<PrintImageSession> callback,
                             FirmwareUpdateListener listener) {
        super(Command.PRINT_IMAGE_TRANSFER, listener);
        this.bitmap = bitmap;
        this.needsCapabilityCheck = needsCapabilityCheck;
        this.weldevikInfo = weldevikInfo;
        this.weldevikClientInfo = weldevikClientInfo;
        this.callback = callback;
        this.state = 1;
        this.savedState = 13;
    }

    @Override
    public void cancel() {
        cancelled2 = true;
    }

    @Override
    public void reportError(Status code, ResultCode resultCode, String errorMessage) {
        if (resultCode == ResultCode.NOW_PRINTING_ERROR) {
            this.savedState = this.state;
            this.callback.onFinished();
            state = 13;
        } else {
            state = 12;
        }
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
                case 3: {
                    CapabilityInfoResponse response = new CapabilityInfoResponse(byteArray);
                    if (response.status == Status.OK) {
                        if (response.infoType == SupportInfoType.BATTERY_INFO) {
                            // only battery states 1 to 3 (lower three bits) allow printing
                            int batteryState = response.battery.level & 7;
                            if (batteryState == 1 || batteryState == 2 || batteryState == 3) {
                                state = 4;
                            } else {
                                reportError(Status.WELDEVIK_ERROR, ResultCode.LOW_POWER_ERROR, null);
                            }
                        } else if (response.infoType == SupportInfoType.PRINTER_FUNCTION_INFO) {
                            // Function info must report OK; any other result code is passed on as
                            // the error.
                            ResultCode functionResult = response.printInfo.getStatus(false);
                            if (functionResult == ResultCode.OK) {
                                state = 6;
                            } else {
                                reportError(Status.WELDEVIK_ERROR, functionResult, null);
                            }
                        }
                    } else {
                        reportError(Status.WELDEVIK_ERROR, response.resultCode,
                                response.errorMessage);
                    }
                }
                break;
                case 9: {
                    PingResponse response = new PingResponse(byteArray);
                    if (response.status == Status.OK) {
                        // Each acknowledged chunk keeps the session at state 9, which sends the
                        // next chunk.
                        state = 9;
                    } else {
                        reportError(Status.WELDEVIK_ERROR, response.resultCode,
                                response.errorMessage);
                    }
                }
                break;
                // Ordinal 28 moves on to the download start at state 8.
                case 28:
                    state = 8;
                    break;
                // Ordinal 10 answers the download end and leads to state 12, the finishing step.
                case 10:
                    state = 12;
                    break;
                // Ordinal 11 answers the cancel request; setting cancelled makes processState
                // report CANCELLED.
                case 11:
                    cancelled = true;
                    break;
                case 8: {
                    IntValueResponse response = new IntValueResponse(byteArray);
                    if (response.status == Status.OK && response.value != null) {
                        // For example, a value of 400 with a 1000-byte image gives three chunks.
                        chunkSize = response.value.intValue();
                        if (chunkSize <= 0) {
                            reportError(Status.INVALID_RESPONSE, null,
                                    "Invalid chunk size: " + chunkSize);
                        } else {
                            int portions = this.bitmapData.length / this.chunkSize;
                            state = 9;
                        }
                    } else {
                        reportError(Status.WELDEVIK_ERROR, response.resultCode,
                                response.errorMessage);
                    }
                }
                break;
                // The sensor reply is kept for the correction at state 7.
                case 27: {
                    SensorInfoResponse response = new SensorInfoResponse(byteArray);
                    if (response.status == Status.OK) {
                        printerInfo = response;
                        state = 7;
                    } else {
                        reportError(Status.WELDEVIK_ERROR, response.resultCode,
                                response.errorMessage);
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            reportError(Status.WELDEVIK_ERROR, r.resultCode, r.errorMessage);
        }
        processState();
    }

    @Override
    public void start() {
        super.start();
        state = 1;
        this.callback.onValue(this);
        processState();
    }

    /**
     * Runs the step for the current state. Steps that need the printer send a request and return,
     * and the matching reply comes back through onResponse; steps that need no reply call
     * setNextState, which recurses here.
     */
    public final void processState() {
        // Cancel flags are checked before the state, so they take over whatever step is pending.
        if (cancelled) {
            listener.onFinished(Status.CANCELLED, null);
            return;
        }

        if (cancelled2) {
            // before the download start has been sent the task stops locally
            if (state <= 8) {
                cancelled = true;
                processState();

            } else {
                // After state 8 the printer holds a transfer, so it is told to cancel. Its reply
                // with ordinal 11 then ends the task.
                listener.sendCommand(new RequestPacket(CommandId.PRINT_IMAGE_DOWNLOAD_CANCEL));
            }
            return;
        }

        int stateToCheck = state - 1;

        switch (stateToCheck) {
            // State 1: the compatibility result decides between state 2 and the error state 12.
            case 0: {
                setNextState(checkCompatibility(weldevikInfo, weldevikClientInfo), 2);
            }
            break;
            // State 2: with needsCapabilityCheck set, a device without the extra flag fails as
            // NOT_SUPPORTED.
            case 1: {
                setNextState(needsCapabilityCheck && !weldevikInfo.isExtraFlagSet()
                        ? Status.NOT_SUPPORTED : Status.OK, 3);
            }
            break;
            // State 3: the battery reply (ordinal 3) moves to state 4 or fails as low power.
            case 2: {
                requestBatteryInfo();
            }
            break;
            // State 4 sends nothing and goes straight on to state 5.
            case 3: {
                setNextState(Status.OK, 5);
            }
            break;
            // State 5: the function info reply moves to state 6.
            case 4: {
                requestPrinterInfo();
                break;
            }
            // State 6: only the SP-4 model at build 103 or later fetches sensor data (reply
            // ordinal 27, then state 7); all others skip to the download start at state 8.
            case 5: {
                // keep only the digits of the firmware revision
                String pattern = "[^0-9]";
                // For example, "1.03" becomes 103. A revision with no digits, or no info, counts
                // as 0.
                String digits = weldevikInfo == null || weldevikInfo.fwRevision == null
                        ? "" : weldevikInfo.fwRevision.replaceAll(pattern, "");
                int buildNumber = digits.isEmpty() ? 0 : Integer.parseInt(digits);
                if (weldevikInfo != null &&
                        "SP-4".equals(weldevikInfo.modelNumber) &&
                        buildNumber >= 103) {

                    listener.sendCommand(
                            new RequestPacket(CommandId.PRINTER_HEAD_LIGHT_CORRECT_INFO));
                } else {
                    setNextState(Status.OK, 8);
                }
                break;
            }
            // State 7: computes per-channel target values in 0..63 and sends them, or skips to
            // state 8 when the stored sensor data does not match the checked type and index.
            case 6: {
                SensorInfoResponse info = printerInfo;
                if (info != null &&
                        info.sensorType == PrinterMaker.FUTABA &&
                        info.index == 1) {

                    DensityCalibrator c = new DensityCalibrator(info);
                    Logger.info(
                            "PrinterHeadInfo: before correction: "
                                    + ("r=" + ValueFormat.format(c.currentValues[0])
                                    + " g=" + ValueFormat.format(c.currentValues[1])
                                    + " b=" + ValueFormat.format(c.currentValues[2])
                                    + " tc = " + c.monthsElapsed + ')')
                    );

                    // Per channel, the months until its corrected value would reach 63;
                    // Integer.MAX_VALUE means no limit.
                    int[] maxTcPerChannel = new int[3];

                    // the correction is only applied when every gain lies within [-0.2, 0.2]
                    boolean correctionRequired = false;
                    if (!(c.gains[0] < -0.2 || c.gains[0] > 0.2) &&
                            !(c.gains[1] < -0.2 || c.gains[1] > 0.2) &&
                            !(c.gains[2] < -0.2 || c.gains[2] > 0.2)) {
                        correctionRequired = true;
                    }

                    if (correctionRequired) {
                        // _max_tc ends as the number of months to correct for: the elapsed months,
                        // cut down to the earliest month any channel would reach 63, and never
                        // below 0.
                        int _max_tc = 0;
                        if (c.monthsElapsed <= 0) {
                            _max_tc = 0;
                        } else {
                            for (int i_2 = 0; i_2 < 3; i_2++) {
                                int _max_tc_temp;
                                // A zero current value or a zero offset gives no limit for that
                                // channel.
                                if (c.currentValues[i_2] == 0 ||
                                        c.offsets[i_2] == 0.0) {
                                    _max_tc_temp = Integer.MAX_VALUE;
                                } else {
                                    // Up to levels[i] the value is modelled as current * (1 +
                                    // offset * t) * (1 + gain), so solving for 63 gives t = (63 /
                                    // (current * (1 + gain)) - 1) / offset. For example, current
                                    // 30, gain 0.05 and offset 0.01 give 63 / 31.5 - 1 = 1, so t =
                                    // 100.
                                    if (Math.abs(c.offsets[i_2]) > 1.0E-10) {
                                        double o_s = 1.0 / c.offsets[i_2];
                                        double _v_1 = ((c.currentValues[i_2]) *
                                                (c.gains[i_2] + 1.0));
                                        double v_2 = (63.0 / _v_1) - 1.0;
                                        // Casting a very large double to int saturates at
                                        // Integer.MAX_VALUE; a channel already above 63 gives a
                                        // negative limit.
                                        _max_tc_temp = (int) (o_s * v_2);
                                    } else {
                                        _max_tc_temp = Integer.MAX_VALUE;
                                    }

                                    // Past levels[i] the growth per month is slopes[i] instead of
                                    // the offset, so t is solved on that second segment: levels +
                                    // (63 / (current * (1 + gain)) - 1 - offset * levels) / slope.
                                    // With the numbers above, levels 60 and slope 0.02 give 60 +
                                    // (1 - 0.6) / 0.02 = 80.
                                    if (_max_tc_temp > c.levels[i_2]) {
                                        if (c.slopes[i_2] == 0.0) {
                                            _max_tc_temp = Integer.MAX_VALUE;
                                        } else {
                                            double s_s = 1.0 / c.slopes[i_2];
                                            double _v1 = (c.currentValues[i_2]) *
                                                    (c.gains[i_2] + 1.0);
                                            double _v2 = (63.0 / _v1) - 1.0;
                                            double _v3 = (c.offsets[i_2]) *
                                                    (c.levels[i_2]);
                                            _max_tc_temp = (int) ((s_s * (_v2 - _v3)) +
                                                    c.levels[i_2]);
                                        }
                                    }
                                }
                                maxTcPerChannel[i_2] = _max_tc_temp;
                            }

                            // The smallest channel limit is taken.
                            _max_tc = maxTcPerChannel[0];
                            for (int i_2 = 1; i_2 <= 2; i_2++) {
                                if (_max_tc > maxTcPerChannel[i_2]) {
                                    _max_tc = maxTcPerChannel[i_2];
                                }
                            }
                        }

                        // The result never exceeds the months that have elapsed.
                        if ((c.monthsElapsed < _max_tc)) {
                            _max_tc = c.monthsElapsed;
                        }

                        // A negative limit, from a channel already above 63, is treated as 0.
                        if (_max_tc <= 0) {
                            _max_tc = 0;
                        }

                        // With zero months, c.update() is called in place of the per-channel
                        // formula.
                        if (_max_tc <= 0) {
                            c.update();
                        } else {
                            // Each target is current * factor * (1 + gain), where factor is 1 +
                            // offset * t below levels[i], 1 + offset * levels[i] at exactly
                            // levels[i], and adds slope * (t - levels[i]) above it. For example,
                            // current 30, gain 0.05, offset 0.01, levels 60 and t 24 give 30 *
                            // 1.24 * 1.05 = 39.06, stored as 39.
                            for (int i_2 = 0; i_2 < 3; i_2++) {
                                if (c.currentValues[i_2] == 0) {
                                    c.targetValues[i_2] = 0;
                                    continue;
                                }
                                double v = c.currentValues[i_2];
                                double v_1 = (c.levels[i_2] * c.offsets[i_2]) + 1.0;
                                if (_max_tc < c.levels[i_2]) {
                                    v = c.currentValues[i_2];
                                    v_1 = (_max_tc * c.offsets[i_2]) + 1.0;
                                } else if (_max_tc != c.levels[i_2]) {
                                    v = c.currentValues[i_2];
                                    v_1 = (c.levels[i_2] * c.offsets[i_2]) + 1.0;
                                    v_1 = ((_max_tc - c.levels[i_2]) * c.slopes[i_2]) +
                                            v_1;
                                }

                                v_1 = v_1 * v;
                                double v_2 = v_1 * (c.gains[i_2] + 1.0);
                                // The cast truncates toward zero, and the clamps below keep the
                                // target in 0..63.
                                c.targetValues[i_2] = (short) v_2;

                                if (c.targetValues[i_2] < 0) {
                                    c.targetValues[i_2] = 0;
                                }
                                if (c.targetValues[i_2] > 63) {
                                    c.targetValues[i_2] = 63;
                                }

                            }
                            Logger.info("PrinterHeadInfo: after correction: " +
                                    ("r=" + ValueFormat.format(c.targetValues[0])
                                            + " g=" + ValueFormat.format(c.targetValues[1])
                                            + " b=" + ValueFormat.format(c.targetValues[2])
                                            + " _tc = " + _max_tc)
                            );
                        }

                    }

                    // Sent in every matching case, with whatever target values the calibrator
                    // holds when the gains were out of range.
                    PrinterHeadLightCorrectCommand hlCorrectCommand =
                            new PrinterHeadLightCorrectCommand(
                                    c.targetValues[0],
                                    c.targetValues[1],
                                    c.targetValues[2]);

                    listener.sendCommand(hlCorrectCommand);
                } else {
                    setNextState(Status.OK, 8);
                }
                break;
            }
            case 7: {
                // State 8: announces the whole image as JPEG with its byte length; the reply with
                // ordinal 8 supplies the chunk size.
                bitmapData = bitmap;
                PictureOperation op;
                if (needsCapabilityCheck) {
                    op = PictureOperation.PICINF_PICOP_3DLUT;
                } else {
                    op = PictureOperation.PICINF_PICOP_NONE;
                }
                PrintImageDownloadStartCommand c =
                        new PrintImageDownloadStartCommand(
                                PictureType.PICINF_PICTYPE_JPEG, op, bitmapData.length);
                listener.sendCommand(c);
                callback.onStep(0);
                break;
            }
            // State 9: sends the next chunk, or moves to state 11 once every byte is out. For
            // example, 1000 bytes in 400-byte chunks go out as bytes 0-399, 400-799, and 800-999
            // plus 200 zero bytes, with progress 0, 40 and 80.
            case 8: {
                // Progress is computed before chunkIndex grows, so it counts bytes already sent;
                // after the last chunk it reaches 120 in the example and is capped to 100 below.
                int step = (chunkIndex * chunkSize * 100) / bitmapData.length;
                if (chunkIndex * chunkSize >= bitmapData.length) {
                    state = 11;
                    processState();
                } else {
                    chunkIndex++;
                    int startIndex = (chunkIndex - 1) * chunkSize;
                    // IntRange is inclusive, hence the - 1 on the end index.
                    int endIndex = Math.min(chunkIndex * chunkSize, bitmapData.length) - 1;
                    List<Byte> chunk = new ArrayList<>(
                            ArraysKt.slice(bitmapData, new IntRange(startIndex, endIndex)));
                    // the last chunk is padded with zeros to the full chunk size
                    if (chunk.size() < chunkSize) {
                        while (chunk.size() < chunkSize) {
                            chunk.add((byte) 0);
                        }
                    }
                    byte[] rawBytes = CollectionsKt.toByteArray(chunk);
                    PrintImageDownloadDataCommand command = new PrintImageDownloadDataCommand(
                            chunkIndex - 1, rawBytes);
                    listener.sendCommand(command);
                }
                callback.onStep(Math.min(100, step));

                break;
            }
            // State 11: reports full progress and asks the printer to end the download; reply
            // ordinal 10 leads to state 12.
            case 10: {
                this.callback.onStep(100);
                listener.sendCommand(new RequestPacket(CommandId.PRINT_IMAGE_DOWNLOAD_END));
                break;
            }
            // State 12: hands the stored result code and error detail to the listener.
            case 11:
                listener.onFinished(resultCode, errorDetail);
                break;
            // State 13, reached after a busy-printer error, and any other value do nothing.
            default:
                break;

        }
    }

    /**
     * Any status other than OK is recorded as the result code and sends the task to state 12. The
     * call recurses into processState, so steps without a request chain within one call.
     */
    public final void setNextState(Status status, int nextState) {
        if (status == Status.OK) {
            this.state = nextState;
        } else {
            setResultCode(status);
            this.state = 12;
        }
        processState();
    }
}
