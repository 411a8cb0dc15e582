/*
 * Consumer for a server reply: it maps the model's status code to a ResultCode and passes both
 * that code and the whole response model to the callback.
 */
package app.api;

import app.net.callback.w0.ServerResponseCallback;
import app.dialog.ResultCode;
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel;
import kotlin.jvm.internal.Intrinsics;

public final class ResponseModelCallback implements io.reactivex.functions.Consumer {
    public final ServerResponseCallback callback;

    public ResponseModelCallback(ServerResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object it) {
        ServerResponseCallback callback = this.callback;
        ServerResponseModel response = (ServerResponseModel) it;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // The result code comes from the status field in the body, so the callback sees whatever
        // status the server put in the model.
        callback.onServerResponse(ResultCode.Companion.fromValue(response.getStatusCode()), response);
    }
}
