package app.splash.guidance.listeners

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.dialog.AppPreferences
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity

/**
 * Leaves the guidance screen after a 500 ms delay on the main looper. Without image sharing it
 * first opens the top screen; otherwise it only closes.
 */
class GuidanceNextAction(private val activity: GuidanceActivity) : kotlin.Function0<Unit> {
    override fun invoke() {
        if (!AppPreferences.getInstance().isImageShare) {
            // Passes the literal text "null" as RedirectUrl, and the clear-task and clear-top
            // flags replace the existing back stack.
            Intent(
                activity,
                com.elsadex.instaxwide.ui.topscreen.TopScreenActivity::class.java
            )
                .apply { putExtra("RedirectUrl", "null") }
                .apply { flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT }
                .apply { flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                .apply { flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP }
                .run { activity.startActivity(this) }

            // Posted only after startActivity returns, so the top screen is launched before
            // guidance exits.
            Handler(Looper.getMainLooper()).postDelayed(
                GuidanceExitRunnable(activity),
                500
            )

        } else {
            // With image sharing enabled, no new screen is started, so the close runnable alone
            // ends guidance.
            Handler(Looper.getMainLooper()).postDelayed(
                GuidanceCloseRunnable(activity),
                500
            )
        }
    }
}
