package app.topscreen.actions

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

/** Runs once photos may be read after the first guide: shows the top image again. */
class GuideCompletion(private val activity: TopScreenActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshLatestPreview()
    }
}
