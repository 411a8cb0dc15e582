package app.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the exception's message as a long toast and then calls the completion with null,
 * signalling no result; as a Runnable it can be posted to the main thread, where toasts are
 * normally shown.
 */
public final class ToastErrorRunnable implements Runnable {

    public final Context context;
    public final Exception exception;
    public final kotlin.jvm.functions.Function1 onComplete;

    public ToastErrorRunnable(Context context, Exception exceptionVar, kotlin.jvm.functions.Function1 dialogCallback) {
        this.context = context;
        this.exception = exceptionVar;
        this.onComplete = dialogCallback;
    }

    @Override
    public final void run() {
        Context $ctx = this.context;
        Exception $e = this.exception;
        kotlin.jvm.functions.Function1 $onComplete = this.onComplete;

        String message = $e.getMessage();
        Toast.makeText($ctx, message, Toast.LENGTH_LONG).show();
        $onComplete.invoke(null);
    }
}
