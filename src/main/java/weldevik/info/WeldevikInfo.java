/*
 * Holds a device's identity strings, its per-area info version numbers and two flag bytes. Each
 * is...Available method tests one bit of supportFlags, and isExtraFlagSet tests bit 3 of
 * extraFlags. They all return false when the byte is null. toString() prints the flags, versions
 * and identity strings as a numbered multi-line report. BaseTask.checkCompatibility reads the
 * flags, versions, model number and manufacturer name from this object.
 */
package weldevik.info;

import java.util.Arrays;

public final class WeldevikInfo
{
    public Byte supportFlags;
    public Integer deviceInfoVersion;
    public Integer supportImgInfoVersion;
    public Integer batteryInfoVersion;
    public Integer printerInfoVersion;
    public Integer printerHistoryVersion;
    public Integer cameraInfoVersion;
    public Integer cameraHistoryVersion;

    public String manufacturerName;
    public String modelNumber;
    public String serialNumber;
    public String hwRevision;
    public String fwRevision;
    public String swRevision;
    public Byte extraFlags;
    public Integer reserved;

    /**
     * String concatenation turns a null model or serial into the text "null" rather than failing.
     */
    public final String getModelSerial() { return modelNumber + "-" + serialNumber; }

    public final boolean isExtraFlagSet() {
        Byte b = extraFlags;
        // Widening to long sign-extends the byte, but masking one low bit leaves either 0 or that
        // bit's value, so >= 1 means the bit is set; e.g. byte 0x08 masked with 8 gives 8 and so
        // true.
        return b != null && (((long) b) & (1L << 3)) >= 1L;
    }

    public final boolean isCameraLogAvailable() {
        Byte b = supportFlags;
        return b != null && (((long) b) & (1L << 4)) >= 1L;
    }

    public final boolean isFrameSetAvailable() {
        Byte b = supportFlags;
        return b != null && (((long) b) & (1L << 3)) >= 1L;
    }

    public final boolean isLiveViewAvailable() {
        Byte b = supportFlags;
        return b != null && (((long) b) & (1L << 1)) >= 1L;
    }

    public final boolean isPrintFunctionAvailable() {
        Byte b = supportFlags;
        return b != null && (((long) b) & (1L << 0)) >= 1L;
    }

    public final boolean isUrlUploadAvailable() {
        Byte b = supportFlags;
        return b != null && (((long) b) & (1L << 2)) >= 1L;
    }


    @Override
    public String toString() {
        // The one-element array is passed as the varargs, so the flag byte prints as two hex
        // digits and a space; extraFlags and reserved are not part of the report.
        String sb = "\nWeldevik Info" + "\n-----------------------------------" + "\n1.SupportFuncInfo              : " + String.format("%02X ", Arrays.copyOf(new Object[]{supportFlags}, 1)) + "\n    1.1 PrintFunctionAvailable : " + isPrintFunctionAvailable() + "\n    1.2 LiveViewAvailable      : " + isLiveViewAvailable() + "\n    1.3 UrlUploadAvailable     : " + isUrlUploadAvailable() + "\n    1.4 FrameSetAvailable      : " + isFrameSetAvailable() + "\n    1.5 CameraLogAvailable     : " + isCameraLogAvailable() + "\n2.DeviceInfoVersion            : " + deviceInfoVersion + "\n3.SupportImgInfoVersion        : " + supportImgInfoVersion + "\n4.BatteryInfoVersion           : " + batteryInfoVersion + "\n5.PrinterFuncInfoVersion       : " + printerInfoVersion + "\n6.PrinterHistoryInfoVersion    : " + printerHistoryVersion + "\n7.CameraFuncInfoVersion        : " + cameraInfoVersion + "\n8.CameraHistoryInfoVersion     : " + cameraHistoryVersion + "\n9.ManufacturerName  : " + manufacturerName + "\n10.ModelNumber      : " + modelNumber + "\n11.SerialNumber     : " + serialNumber + "\n12.HwRevision       : " + hwRevision + "\n13.FwRevision       : " + fwRevision + "\n14.SwRevision       : " + swRevision;
        return sb;
    }

}
