/*
 * Provides the shared state and helpers for device tasks: the Command type, the listener that
 * sends commands and receives the finish signal, and a resultCode and errorDetail that subclasses
 * set and later report. checkCompatibility decides whether a task may run against a device. It
 * checks a capability flag and a model allow list per task type, then seven info versions, then
 * the manufacturer name, and stops at the first failure. The request helpers send support function
 * info queries through the listener.
 */
package weldevik.session;

import app.bluetooth.Status;
import weldevik.info.WeldevikClientInfo;
import weldevik.info.WeldevikInfo;
import printer.protocol.command.SupportFunctionInfoCommand;
import printer.protocol.ResultCode;
import printer.protocol.SupportInfoType;
import printer.protocol.log.Logger;

import java.util.Locale;

public abstract class BaseTask
{
    public final Command taskType;
    public final FirmwareUpdateListener listener;

    /**
     * Starts as OK and changes only through reportError or setResultCode.
     */
    public Status resultCode;
    public ResultCode errorDetail;
    public boolean cancelled;

    public BaseTask(Command taskType, FirmwareUpdateListener listener)
    {
        this.taskType = taskType;
        this.listener = listener;
        resultCode = Status.OK;
    }

    public void start()
    {
        Logger.info("------Task[" + taskType.name() + "] Started----------");
    }

    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Handles a response received for this task.
     *
     * @param byteArray response data
     */
    public abstract void onResponse(byte[] byteArray);

    public abstract void onConnectionLost();

    public abstract void onTimeout();

    /**
     * Overwrites any earlier result, so the last reported error wins; a null message records the
     * error without logging it.
     */
    public void reportError(Status code, ResultCode errorDetail, String message)
    {
        resultCode = code;
        this.errorDetail = errorDetail;

        if (message != null)
        {
            Logger.error("Task [" + taskType.name() + "] Error: "
                    + code + " " + errorDetail + " " + message);
        }
    }

    public final Status checkCompatibility(WeldevikInfo weldevikInfo, WeldevikClientInfo weldevikClientInfo)
    {
        Status status = Status.OK;
        /* 対応バージョンチェック */
        // task types by their position in Command
        switch (taskType.ordinal())
        {
            // Ordinals 4 and 5 need the print flag and one of four accepted model numbers; a null
            // model number matches none, so it gives NOT_SUPPORTED.
            case 4:
            case 5:
                if (!weldevikInfo.isPrintFunctionAvailable())
                {
                    status = Status.NOT_SUPPORTED;
                    Logger.info("NOT_SUPPORTED ERROR " + weldevikInfo.isPrintFunctionAvailable());
                }
                else if (!("HM1".equals(weldevikInfo.modelNumber) || "SP-4".equals(weldevikInfo.modelNumber) || "BO-22".equals(weldevikInfo.modelNumber) || "FI019".equals(weldevikInfo.modelNumber)))
                {
                    status = Status.NOT_SUPPORTED;
                }
                break;

            // Ordinal 6 needs the live view flag and one of two accepted model numbers.
            case 6:
                if (!weldevikInfo.isLiveViewAvailable())
                {
                    status = Status.NOT_SUPPORTED;
                    Logger.info("NOT_SUPPORTED ERROR " + " " + weldevikInfo.isLiveViewAvailable());
                }
                else if (!("HM1".equals(weldevikInfo.modelNumber) || "FI019".equals(weldevikInfo.modelNumber)))
                {
                    status = Status.NOT_SUPPORTED;
                }
                break;

            // Ordinal 7 needs the frame set flag and a single accepted model number.
            case 7:
                if (!weldevikInfo.isFrameSetAvailable())
                {
                    status = Status.NOT_SUPPORTED;
                    Logger.info("NOT_SUPPORTED ERROR " + " " + weldevikInfo.isFrameSetAvailable());
                }
                else if (!"HM1".equals(weldevikInfo.modelNumber))
                {
                    status = Status.NOT_SUPPORTED;
                }
                break;

            // Ordinal 8 needs the URL upload flag and one of two accepted model numbers.
            case 8:
                if (!weldevikInfo.isUrlUploadAvailable())
                {
                    status = Status.NOT_SUPPORTED;
                    Logger.info("NOT_SUPPORTED ERROR " + " " + weldevikInfo.isUrlUploadAvailable());
                }
                else if (!("HM1".equals(weldevikInfo.modelNumber) || "FI019".equals(weldevikInfo.modelNumber)))
                {
                    status = Status.NOT_SUPPORTED;
                }
                break;

            // Ordinal 13 checks only the camera log flag, with no model list; any ordinal not
            // listed passes this stage as OK.
            case 13:
                if (!weldevikInfo.isCameraLogAvailable())
                {
                    status = Status.NOT_SUPPORTED;
                }
                break;
        }

     /* バージョンチェック　*/
        if (status == Status.OK && weldevikClientInfo.deviceInfoVersion < weldevikInfo.deviceInfoVersion)
        {
            // A device version newer than the client's asks for an app update. Each later check
            // runs only while status is still OK, so the first failing comparison decides. A null
            // Integer version on the device side throws NullPointerException when unboxed here.
            status = Status.APP_UPDATE_REQUIRED;
        }

        if (status == Status.OK && weldevikClientInfo.supportImgInfoVersion < weldevikInfo.supportImgInfoVersion)
        {
            status = Status.APP_UPDATE_REQUIRED;
        }

        if (status == Status.OK && weldevikClientInfo.batteryInfoVersion < weldevikInfo.batteryInfoVersion)
        {
            status = Status.APP_UPDATE_REQUIRED;
        }

        if (status == Status.OK && weldevikClientInfo.printerInfoVersion < weldevikInfo.printerInfoVersion)
        {
            status = Status.APP_UPDATE_REQUIRED;
        }

        if (status == Status.OK && weldevikClientInfo.printerHistoryVersion < weldevikInfo.printerHistoryVersion)
        {
            status = Status.APP_UPDATE_REQUIRED;
        }

        if (status == Status.OK && weldevikClientInfo.cameraInfoVersion < weldevikInfo.cameraInfoVersion)
        {
            status = Status.APP_UPDATE_REQUIRED;
        }

        if (status == Status.OK && weldevikClientInfo.cameraHistoryVersion < weldevikInfo.cameraHistoryVersion)
        {
            status = Status.APP_UPDATE_REQUIRED;
        }

        // String.valueOf turns a null name into "null", so a missing manufacturer name fails this
        // check instead of throwing; the prefix test is done on the upper-cased name.
        if (status == Status.OK && !String.valueOf(weldevikInfo.manufacturerName).toUpperCase(Locale.ROOT).startsWith("FUJIFILM"))
        {
            status = Status.NOT_SUPPORTED;
            Logger.info("NOT_SUPPORTED ERROR " + weldevikInfo.manufacturerName + " FUJIFILM");
        }

        return status;
    }

    public final void requestPrinterInfo()
    {
        // Only sends the query; nothing here waits for the reply.
        SupportFunctionInfoCommand supportFunctionInfoCommand = new SupportFunctionInfoCommand(SupportInfoType.PRINTER_FUNCTION_INFO);
        listener.sendCommand(supportFunctionInfoCommand);
    }

    public final void requestBatteryInfo()
    {
        SupportFunctionInfoCommand supportFunctionInfoCommand = new SupportFunctionInfoCommand(SupportInfoType.BATTERY_INFO);
        listener.sendCommand(supportFunctionInfoCommand);
    }

    public final void setResultCode(Status resultCode)
    {
        // Unlike reportError, this leaves errorDetail untouched and logs nothing.
        this.resultCode = resultCode;
    }

}
