package app.api;

import app.net.callback.w0.ResultCallbacks;
import app.net.callback.w0.ServerResponseCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns a failed call's throwable into a result code through the client and passes that code to
 * the callback, leaving the other argument at its default.
 */
public final class ApiErrorCallback implements j.c.v.c {
    public final ServerResponseCallback callback;
    public final ApiClient2 apiClient;

    public ApiErrorCallback(ServerResponseCallback callback, ApiClient2 apiClient) {
        this.callback = callback;
        this.apiClient = apiClient;
    }

    @Override
    public final void b(Object it) {
        ServerResponseCallback callback = this.callback;
        ApiClient2 apiClient = this.apiClient;
        Throwable error = (Throwable) it;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(apiClient, "this$0");
        Intrinsics.checkNotNullExpressionValue(error, "error");
        ResultCallbacks.INSTANCE.invokeServerCallbackDefault$default(callback, apiClient.toResultCode(error), null, 2, null);
    }
}
