package app.dialog.token;

import android.os.Handler;
import android.os.Looper;

public final class TokenTaskListener implements i.e.a.c.p.e {

    public final l.l.c.r fcmToken;
    public final AppStartTracker owner;
    public final l.l.b.l_2 completion;

    public TokenTaskListener(l.l.c.r objectRef, AppStartTracker ctrl, l.l.b.l_2 completion) {
        this.fcmToken = objectRef;
        this.owner = ctrl;
        this.completion = completion;
    }

    @Override
    public final void onComplete(i.e.a.c.p.j_2 task) {
        l.l.c.r $fcmToken = this.fcmToken;
        AppStartTracker this$0 = this.owner;
        l.l.b.l_2 $completion = this.completion;

        // On success the token is split with a chunk size of 100, and the same parts go to both
        // the holder and the callback.
        if (task.s()) {
            String tokenBase64 = (String) task.o();
            String[] tokenParts = this$0.splitIntoChunks(tokenBase64, 100);
            // The holder is written before the callback, so anything reading it from the callback
            // sees the same parts.
            $fcmToken.m = tokenParts;
            $completion.e(tokenParts);
        } else {
            // Falls back to the stored token after a delay.
            new Handler(Looper.getMainLooper()).postDelayed(new TokenLoadRunnable($fcmToken, $completion, this$0), 2000L);
        }
    }
}
