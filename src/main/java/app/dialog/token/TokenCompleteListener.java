/*
 * Completion listener for a string task that forwards the task's result to a one-argument
 * callback; the successful and unsuccessful branches both read getResult, so the callback is given
 * whatever it returns in either case.
 */
package app.dialog.token;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TokenCompleteListener implements OnCompleteListener<String> {

    public final kotlin.jvm.functions.Function1<String, kotlin.Unit> completion;

    public TokenCompleteListener(kotlin.jvm.functions.Function1<String, kotlin.Unit> dialogCallback) {
        this.completion = dialogCallback;
    }

    @Override
    public final void onComplete(Task<String> it) {
        kotlin.jvm.functions.Function1<String, kotlin.Unit> $completion = this.completion;

        String token;
        if (it.isSuccessful()) {
            token = it.getResult();
        } else {
            token = it.getResult();
        }
        $completion.invoke(token);
    }
}
