/*
 * Completion listener for a Remote Config fetch that activates the fetched values on success,
 * reads two integers by key and may ask the top-screen activity to show an update dialog. The
 * fixed number 41 is the threshold: a minimum above it shows the dialog with true, otherwise a
 * latest value above it shows it with false.
 */
package app.topscreen.actions;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.base.activity.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfigCheckListener implements OnCompleteListener {
    public final FirebaseRemoteConfig remoteConfig;
    public final String latestVersionCode;
    public final String minimumVersionCode;
    public final TopScreenActivity topScreen;

    public RemoteConfigCheckListener(FirebaseRemoteConfig remoteConfig, String latestVersionCode, String minimumVersionCode, TopScreenActivity topScreen) {
        this.remoteConfig = remoteConfig;
        this.latestVersionCode = latestVersionCode;
        this.minimumVersionCode = minimumVersionCode;
        this.topScreen = topScreen;
    }

    @Override
    public final void onComplete(Task task) {
        FirebaseRemoteConfig remoteConfig = this.remoteConfig;
        String latestVersionCode = this.latestVersionCode;
        String minimumVersionCode = this.minimumVersionCode;
        BaseActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        Intrinsics.checkNotNullParameter(remoteConfig, "$remoteConfig");
        Intrinsics.checkNotNullParameter(latestVersionCode, "$androidAppLatestVersionCode");
        Intrinsics.checkNotNullParameter(minimumVersionCode, "$androidAppMinimumVersionCode");
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            // On failure nothing is activated, and the reads below use whatever values were
            // already active or the defaults.
            remoteConfig.activate();
        }
        try {
            // Both values are parsed before either is compared, so a non-numeric value under
            // either key throws, skips both checks and ends in the catch.
            int latestProjectVersion = Integer.parseInt(remoteConfig.getString(latestVersionCode));
            int minimumProjectVersion = Integer.parseInt(remoteConfig.getString(minimumVersionCode));
            // Examples: minimum 42 gives showAppUpdateDialog(true) whatever latest is; minimum 40
            // and latest 45 gives false; both at 41 or below show nothing.
            if (41 < minimumProjectVersion) {
                topScreen.showAppUpdateDialog(true);
            } else if (41 < latestProjectVersion) {
                topScreen.showAppUpdateDialog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
