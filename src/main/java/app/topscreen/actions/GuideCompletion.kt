package app.topscreen.actions

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

/** Runs once photos may be read: opens the simple print photo picker. */
class GuideCompletion(private val activity: TopScreenActivity) : () -> Unit {
    override fun invoke() {
    }
}
