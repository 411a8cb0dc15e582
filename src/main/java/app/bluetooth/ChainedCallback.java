/*
 * Chains requests: an OK completion dispatches an AutoSleepTask on the same DeviceRequest with the
 * held ModeInfo, while other statuses, results and cancellations go to next. onModelReady copies
 * four settings from the reported model into that ModeInfo, which is the object later passed to
 * dispatch.
 */
package app.bluetooth;

import weldevik.info.ModeInfo;
import printer.protocol.ResultCode;
import weldevik.session.AutoSleepTask;

public final class ChainedCallback implements TaskCallback<ModeInfo, AutoSleepTask> {
    public final DeviceRequest request;
    public final TaskCallback next;
    public final ModeInfo info;

    public ChainedCallback(DeviceRequest request, TaskCallback next, ModeInfo info) {
        this.request = request;
        this.next = next;
        this.info = info;
    }

    @Override
    public void onResult(AutoSleepTask task) {
        next.onResult(task);
    }

    @Override
    public void onCancelled() {
        next.onCancelled();
    }

    @Override
    public void onComplete(Status status, ResultCode error) {
        if (status == Status.OK) {
            DeviceRequest.dispatch(request, info, next);
        } else {
            next.onComplete(status, error);
        }
    }

    @Override
    public void onModelReady(ModeInfo model) {
        info.sleepMinutes = model.sleepMinutes;
        info.powerOffMinutes = model.powerOffMinutes;
        info.brightness = model.brightness;
        info.volume = model.volume;
    }
}
