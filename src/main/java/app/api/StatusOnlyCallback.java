/*
 * Consumer that reports only the status of a server reply: the model's status code is mapped to a
 * ResultCode and sent with a null body.
 */
package app.api;

import app.net.callback.w0.ServerResponseCallback;
import app.dialog.ResultCode;
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel;
import kotlin.jvm.internal.Intrinsics;

public final class StatusOnlyCallback implements io.reactivex.functions.Consumer {
    public final ServerResponseCallback callback;

    public StatusOnlyCallback(ServerResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object it) {
        ServerResponseCallback callback = this.callback;
        ServerResponseModel response = (ServerResponseModel) it;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // The model itself is dropped here, so the callback always receives null as its second
        // argument.
        callback.onServerResponse(ResultCode.Companion.fromValue(response.getStatusCode()), null);
    }
}
