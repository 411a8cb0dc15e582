/*
 * Reduces raw printer state fields to one ResultCode. decodeError() maps the errorCode bit mask to
 * an ErrorCode and returns that code's category. getStatus() checks the battery first, then the
 * camera-mode job state, then the printing, jammed and pending-count fields, and the first check
 * that fails decides the result.
 */
package weldevik.info;

import printer.protocol.BitUtils;
import printer.protocol.ErrorCode;
import printer.protocol.ResultCode;
import printer.protocol.TerminationStatus;

public final class PrinterStatus
{
    public boolean connected;
    public int version;
    public int errorCode;
    public int sequence;
    public int retryCount;
    public Integer batteryState;
    public boolean printing;
    public boolean jammed;
    public boolean cameraMode;
    public TerminationStatus job;
    public int pendingCount;

    public final ResultCode decodeError() {
        ErrorCode code;
        int bits = errorCode;
        // Bits are tested from 0 up to 6 and then 29 to 31, so when several are set the lowest
        // tested one wins; e.g. bits 4 and 6 together give FILM_JAMMED_ERROR, and a nonzero mask
        // with only bits 7..28 set gives RESERVED_ERROR.
        if (bits == 0) code = ErrorCode.NO_ERROR;
        else if (BitUtils.isBitSet(bits, 0)) code = ErrorCode.BATTERY_NG_ERROR;
        else if (BitUtils.isBitSet(bits, 1)) code = ErrorCode.NO_BATTERY_ERROR;
        else if (BitUtils.isBitSet(bits, 2)) code = ErrorCode.BATTERY_TEMP_ERROR;
        else if (BitUtils.isBitSet(bits, 3)) code = ErrorCode.BATTERY_CHARGE_FAULT_ERROR;
        else if (BitUtils.isBitSet(bits, 4)) code = ErrorCode.FILM_JAMMED_ERROR;
        else if (BitUtils.isBitSet(bits, 5)) code = ErrorCode.PRINTER_MECHA_ERROR;
        else if (BitUtils.isBitSet(bits, 6)) code = ErrorCode.DOOR_OPEN_ERROR;
        else if (BitUtils.isBitSet(bits, 29)) code = ErrorCode.SW_ABNORMALITY_ERROR;
        else if (BitUtils.isBitSet(bits, 30)) code = ErrorCode.HW_ABNORMALITY_ERROR;
        else if (BitUtils.isBitSet(bits, 31)) code = ErrorCode.MECHA_ABNORMALITY_ERROR;
        else code = ErrorCode.RESERVED_ERROR;
        return code.category;
    }
    public final ResultCode getStatus(boolean ignorePaper) {
        ResultCode failure = ResultCode.CAMERA_NO_PAPER_ERROR;
        ResultCode error = ResultCode.CAMERA_COVER_OPEN_ERROR;
        Integer battery = batteryState;
        // Only battery states 1, 2 and 3 pass; null, 0 or any other value returns LOW_POWER_ERROR
        // before anything else is checked.
        boolean batteryOk = (battery == null || battery != 0)
                && ((battery != null && battery == 1)
                || (battery != null && battery == 2)
                || (battery != null && battery == 3));
        if (!batteryOk) return ResultCode.LOW_POWER_ERROR;
        if (cameraMode) {
            TerminationStatus jobState = job;
            if (jobState == null) return decodeError();
            // job states by their position in TerminationStatus
            switch (jobState.ordinal()) {
                // Ordinals 0 and 4, like any ordinal not listed, fall back to the error bit mask.
                case 0: case 4:
                    return decodeError();
                case 2: return failure;
                case 3: return ResultCode.PENDING_RESPONSE;
                case 1: return error;
            }
            return decodeError();
        }
        if (printing) return ResultCode.PRINTER_BUSY;
        // A jam is reported with the same cover-open code that job ordinal 1 uses.
        if (jammed) return error;
        // With no pending items the result is the no-paper failure unless ignorePaper is true;
        // e.g. pendingCount 0 and ignorePaper false gives CAMERA_NO_PAPER_ERROR.
        boolean emptyOk = pendingCount != 0 || ignorePaper;
        return emptyOk ? ResultCode.OK : failure;
    }
}
