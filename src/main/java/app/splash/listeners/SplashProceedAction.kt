/*
 * Requests the splash screen's startup permissions when invoked, for example from a dialog button.
 */
package app.splash.listeners

import com.elsadex.instaxwide.ui.splash.SplashActivity

class SplashProceedAction(private val activity: SplashActivity) : kotlin.Function0<Unit> {
    override fun invoke() {
        com.elsadex.instaxwide.ui.splash.SplashActivity.requestStartupPermissions(activity)
    }
}
