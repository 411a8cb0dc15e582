package app.splash.listeners

import app.dialog.token.AppStartTracker
import app.dialog.token.EntryPoint
import com.elsadex.instaxwide.ui.splash.SplashActivity

/**
 * Decides how the app was opened and reports it with the first chunk of any redirect URL. An
 * existing pending URL means URL. A push-notification flag or a "from" extra sets a new pending
 * URL and keeps NOTIFICATION. Any other case means HOME.
 */
class SplashIntentAction(private val activity: SplashActivity, private val appStartTracker: AppStartTracker) :
    kotlin.Function0<Unit> {
    override fun invoke() {
        var next: EntryPoint = EntryPoint.NOTIFICATION

        val redirectPath: String? = SplashActivity.pendingRedirectUrl
        if (redirectPath != null) {
            next = EntryPoint.URL
        } else if (activity.intent?.extras != null) {
            val type = activity.intent.extras?.getString("from")
            if (activity.intent?.getBooleanExtra("intentParameterFromPushNotification", false) == true) {
                // The push type becomes the pending redirect, and next stays NOTIFICATION.
                SplashActivity.pendingRedirectUrl = activity.intent.getStringExtra("pushNotificationType")
            } else if (type != null) {
                // Falls back to "none" when event_type is absent, so a "from" extra always sets a
                // redirect.
                SplashActivity.pendingRedirectUrl = activity.intent.extras?.getString("event_type", "none")
            } else {
                next = EntryPoint.HOME
            }
        } else {
            next = EntryPoint.HOME
        }

        // With no pending URL, chunks is null and null is reported.
        val chunks = SplashActivity.pendingRedirectUrl
            ?.let { appStartTracker.splitIntoChunks(it, 100) }
        appStartTracker.reportAppStart(next, chunks?.get(0))
    }
}
