/*
 * RxJava Consumer for an error signal: it casts the emitted value to a Throwable, has the captured
 * ApiClient turn it into a result code, and reports that code to the callback with a null
 * response.
 */
package app.api;

import app.net.callback.w0.ServerResponseCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ApiErrorCallback implements io.reactivex.functions.Consumer {
    public final ServerResponseCallback callback;
    public final ApiClient apiClient;

    public ApiErrorCallback(ServerResponseCallback callback, ApiClient apiClient) {
        this.callback = callback;
        this.apiClient = apiClient;
    }

    @Override
    public final void accept(Object it) {
        ServerResponseCallback callback = this.callback;
        ApiClient apiClient = this.apiClient;
        Throwable error = (Throwable) it;
        // These Kotlin runtime checks throw if either captured reference or the error is null,
        // before the callback is reached.
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(apiClient, "this$0");
        Intrinsics.checkNotNullExpressionValue(error, "error");
        callback.onServerResponse(apiClient.toResultCode(error), null);
    }
}
