/*
 * Request that runs an AutoSleepTask built from a ModeInfo, with a static instance created when
 * the class loads.
 */
package app.bluetooth;

import weldevik.info.ModeInfo;
import weldevik.session.AutoSleepTask;

import java.util.Objects;

public final class DeviceRequest extends BaseRequest {

    /**
     * A final field set to null, so it is always null.
     */
    public static final DeviceRequest nullInstance = null;

    public static final DeviceRequest defaultInstance;

    static {
        defaultInstance = new DeviceRequest();
    }

    /**
     * Passes only when canSend passes, device is set and its model number equals "BO-22";
     * otherwise the callback gets NOT_INITIALIZE or NOT_SUPPORTED with a null error.
     */
    public final boolean checkReady(StatusCallback callback) {
        if (canSend(callback)) {
            if (device != null) {
                if (Objects.equals(device.modelNumber, "BO-22")) {
                    return true;
                } else {
                    callback.onComplete(Status.NOT_SUPPORTED, null);
                    return false;
                }
            } else {
                callback.onComplete(Status.NOT_INITIALIZE, null);
                return false;
            }
        } else {
            return false;
        }
    }

    public static final void dispatch(DeviceRequest request, ModeInfo info, TaskCallback callback) {
        request.startTask(info, callback);
    }

    /**
     * If canSend fails, the callback has already been told why and no task is created; startTask
     * itself does not run checkReady.
     */
    public final void startTask(ModeInfo modeInfo, TaskCallback<ModeInfo, AutoSleepTask> callback) {
        if (canSend(callback)) {
            task = new AutoSleepTask(
                    modeInfo,
                    this,
                    callback
            );

            begin(callback);
        }
    }
}
