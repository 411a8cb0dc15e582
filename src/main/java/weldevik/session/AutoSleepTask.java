/*
 * Runs one auto sleep exchange with the device as a two-state machine. start() clears the result
 * and sets the state that sends an AutoSleepCommand built from the ModeInfo. A reply, a connection
 * loss or a timeout moves the task to COMPLETED, and each of these paths ends by calling
 * notifyResult(). On a matching reply the four setting values are copied into the ModeInfo. The
 * callback gets them only when the result is OK, and onFinished is called in every completed case.
 */
package weldevik.session;

import app.bluetooth.Status;
import app.bluetooth.TaskCallback;
import weldevik.info.ModeInfo;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.command.AutoSleepCommand;
import app.printer.response.QuadShortResponse;
import printer.protocol.ResultCode;

public final class AutoSleepTask extends BaseTask
{
    public final TaskCallback<ModeInfo, AutoSleepTask> callback;

    public final ModeInfo settingsInfo;
    public AutoSleepState state;

    public AutoSleepTask(ModeInfo autoSleepInfo,
                         FirmwareUpdateListener listener,
                         TaskCallback<ModeInfo, AutoSleepTask> callback)
    {
        super(Command.AUTO_SLEEP_SETTING, listener);

        this.state = AutoSleepState.AUTO_SLEEP_SETTING_API;
        this.settingsInfo = autoSleepInfo;
        this.callback = callback;
    }

    @Override
    public void reportError(Status code, ResultCode errorDetail, String message)
    {
        // Setting COMPLETED before recording the error makes the next notifyResult() finish the
        // task instead of sending the command again.
        state = AutoSleepState.COMPLETED;
        super.reportError(code, errorDetail, message);
    }

    @Override
    public void onConnectionLost()
    {
        reportError(Status.CONNECTION_LOSE, null, null);
        notifyResult();
    }

    @Override
    public void onTimeout()
    {
        reportError(Status.OPERATION_TIMEOUT, null, null);
        notifyResult();
    }

    @Override
    public void onResponse(byte[] byteArray)
    {
        ResponsePacket responsePacket = new ResponsePacket(byteArray);
        if (responsePacket.status == Status.OK)
        {
            // position 6 of the service id enum is the auto sleep setting reply
            switch (responsePacket.serviceId.ordinal())
            {
                case 6:
                    QuadShortResponse response = new QuadShortResponse(byteArray);
                    settingsInfo.sleepMinutes = response.first;
                    settingsInfo.powerOffMinutes = response.second;
                    settingsInfo.brightness = response.third;
                    settingsInfo.volume = response.fourth;
                    state = AutoSleepState.COMPLETED;
                    break;
                default:
                    reportError(Status.INVALID_RESPONSE, null, "Current state: "
                            + state + " received sid: " + responsePacket.serviceId);
            }
        }
        else
        {
            reportError(responsePacket.status, responsePacket.resultCode,
                    responsePacket.errorMessage);
        }

        // Every branch above ends in COMPLETED, either directly or through reportError, so this
        // call always finishes the task rather than resending.
        notifyResult();
    }

    @Override
    public void start()
    {
        super.start();
        // Clearing the earlier result lets a reused task start from OK, so an old failure does not
        // block the callback.
        setResultCode(Status.OK);
        errorDetail = null;
        state = AutoSleepState.AUTO_SLEEP_SETTING_API;
        notifyResult();
    }

    public final void notifyResult()
    {
        switch (state)
        {
            case AUTO_SLEEP_SETTING_API:
                AutoSleepCommand autoSleepCommand = new AutoSleepCommand(settingsInfo);
                listener.sendCommand(autoSleepCommand);
                break;

            case COMPLETED:
                // The callback runs before onFinished and only on OK, so the filled settings are
                // delivered before the finish signal.
                if (resultCode == Status.OK)
                    callback.onModelReady(settingsInfo);
                listener.onFinished(resultCode, errorDetail);
                break;
        }
    }

    public enum AutoSleepState
    {
        AUTO_SLEEP_SETTING_API,
        COMPLETED
    }
}
