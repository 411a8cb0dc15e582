/*
 * Handles the token task: on success it splits the returned string into chunks of 100, writes them
 * to the shared holder and calls the completion. On failure it schedules TokenLoadRunnable on the
 * main looper, which fills the same holder and calls the same completion from the saved
 * preference.
 */
package app.dialog.token;

import android.os.Handler;
import android.os.Looper;

public final class TokenTaskListener implements com.google.android.gms.tasks.OnCompleteListener {

    public final kotlin.jvm.internal.Ref.ObjectRef fcmToken;
    public final AppStartTracker owner;
    public final kotlin.jvm.functions.Function1 completion;

    public TokenTaskListener(kotlin.jvm.internal.Ref.ObjectRef objectRef, AppStartTracker ctrl, kotlin.jvm.functions.Function1 completion) {
        this.fcmToken = objectRef;
        this.owner = ctrl;
        this.completion = completion;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        kotlin.jvm.internal.Ref.ObjectRef $fcmToken = this.fcmToken;
        AppStartTracker this$0 = this.owner;
        kotlin.jvm.functions.Function1 $completion = this.completion;

        if (task.isSuccessful()) {
            String tokenBase64 = (String) task.getResult();
            String[] tokenParts = this$0.splitIntoChunks(tokenBase64, 100);
            $fcmToken.element = tokenParts;
            $completion.invoke(tokenParts);
        } else {
            // Falls back to the stored token after a delay.
            new Handler(Looper.getMainLooper()).postDelayed(new TokenLoadRunnable($fcmToken, $completion, this$0), 2000L);
        }
    }
}
