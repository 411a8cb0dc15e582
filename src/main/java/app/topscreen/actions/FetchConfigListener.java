/*
 * Completion listener that starts a Remote Config fetch once an earlier task finishes, then chains
 * RemoteConfigCheckListener with the same config, the two key strings and the top-screen activity.
 * The outcome of the earlier task is not checked, so the fetch runs after success and failure
 * alike. The two strings are used by the next listener as Remote Config keys, not as version
 * numbers.
 */
package app.topscreen.actions;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.jvm.internal.Intrinsics;

public final class FetchConfigListener implements OnCompleteListener<Void> {
    public final FirebaseRemoteConfig remoteConfig;
    public final String latestVersionCode;
    public final String minimumVersionCode;
    public final TopScreenActivity topScreen;

    public FetchConfigListener(FirebaseRemoteConfig remoteConfig, String latestVersionCode, String minimumVersionCode, TopScreenActivity topScreen) {
        this.remoteConfig = remoteConfig;
        this.latestVersionCode = latestVersionCode;
        this.minimumVersionCode = minimumVersionCode;
        this.topScreen = topScreen;
    }

    @Override
    public final void onComplete(Task<Void> it) {
        FirebaseRemoteConfig remoteConfig = this.remoteConfig;
        String latestVersionCode = this.latestVersionCode;
        String minimumVersionCode = this.minimumVersionCode;
        TopScreenActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        Intrinsics.checkNotNullParameter(remoteConfig, "$remoteConfig");
        Intrinsics.checkNotNullParameter(latestVersionCode, "$androidAppLatestVersionCode");
        Intrinsics.checkNotNullParameter(minimumVersionCode, "$androidAppMinimumVersionCode");
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // The argument 0 is the minimum fetch interval in seconds, so cached values are not reused
        // and a fresh fetch is requested every time.
        remoteConfig.fetch(0L).addOnCompleteListener(new RemoteConfigCheckListener(remoteConfig, latestVersionCode, minimumVersionCode, topScreen));
    }
}
