/*
 * Fallback step for token loading: reads the saved fcmToken preference, splits it into
 * 100-character chunks with the owner's helper, stores the array in the shared holder and passes
 * the same array to the completion.
 */
package app.dialog.token;

import android.content.SharedPreferences;

import app.dialog.AppPreferences;

public final class TokenLoadRunnable implements Runnable {

    public final kotlin.jvm.internal.Ref.ObjectRef fcmToken;
    public final kotlin.jvm.functions.Function1 completion;
    public final AppStartTracker owner;

    public TokenLoadRunnable(kotlin.jvm.internal.Ref.ObjectRef objectRef, kotlin.jvm.functions.Function1 completion, AppStartTracker ctrl) {
        this.fcmToken = objectRef;
        this.completion = completion;
        this.owner = ctrl;
    }

    @Override
    public final void run() {
        kotlin.jvm.internal.Ref.ObjectRef $fcmToken = this.fcmToken;
        kotlin.jvm.functions.Function1 $completion = this.completion;
        AppStartTracker this$0 = this.owner;

        String[] value;
        SharedPreferences preferences = AppPreferences.getInstance().preferences;
        final String string = preferences.getString("fcmToken", null);
        // With no saved token, both the holder and the callback get null rather than an empty
        // array.
        if (string != null) {
            value = this$0.splitIntoChunks(string, 100);
        } else {
            value = null;
        }
        $fcmToken.element = value;
        $completion.invoke(value);
    }
}
