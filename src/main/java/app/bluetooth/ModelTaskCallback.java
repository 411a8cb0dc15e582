/*
 * Passes a task's model and completion on to the next callback, first storing the model as the
 * request's device, which DeviceRequest.checkReady later tests. onResult and onCancelled replace
 * the defaults with empty bodies, so neither reaches next.
 */
package app.bluetooth;

import weldevik.info.WeldevikInfo;
import printer.protocol.ResultCode;
import weldevik.session.WeldevikInfoSession;

public final class ModelTaskCallback implements TaskCallback<WeldevikInfo, WeldevikInfoSession> {

    public final BaseRequest request;
    public final TaskCallback next;

    public ModelTaskCallback(BaseRequest request, TaskCallback next) {
        this.request = request;
        this.next = next;
    }

    @Override
    public void onResult(WeldevikInfoSession t) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onComplete(Status status, ResultCode error) {
        next.onComplete(status, error);
    }

    @Override
    public void onModelReady(WeldevikInfo model) {
        request.device = model;
        next.onModelReady(model);
    }
}
