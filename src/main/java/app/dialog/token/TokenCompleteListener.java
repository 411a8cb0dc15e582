package app.dialog.token;

public final class TokenCompleteListener implements com.google.android.gms.tasks.OnCompleteListener {

    public final kotlin.jvm.functions.Function1 completion;

    public TokenCompleteListener(kotlin.jvm.functions.Function1 dialogCallback) {
        this.completion = dialogCallback;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task it) {
        kotlin.jvm.functions.Function1 $completion = this.completion;

        Object token;
        if (it.isSuccessful()) {
            token = it.getResult();
        } else {
            token = it.getResult();
        }
        // Whatever the task holds is forwarded unconverted to the callback.
        $completion.invoke(token);
    }
}
