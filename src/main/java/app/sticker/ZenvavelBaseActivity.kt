/*
 * Base activity that gives each subclass instance its own ImageSaver callback. It builds
 * FontSettings from the current icon count, the package name, a fixed action string and the
 * analytics preference.
 */
package app.sticker

import app.db.migration.PrintHistoryRepository
import app.dialog.AppPreferences
import app.base.activity.BaseActivity
import app.font.callback.FontCreationCallback
import app.font.model.FontSettings

abstract class ZenvavelBaseActivity : BaseActivity() {

    val saveCallback: FontCreationCallback = ImageSaver()

    @JvmOverloads
    fun buildAnalyticsParams(
        useMyCollectionAction: Boolean,
        embedded: Boolean = AppPreferences.getInstance().isAnalyticsEnabled,
        fontPath: String? = null, visible: Boolean = true): FontSettings {
        // The icon count is read from the repository on each call and stored as version.
        val version = PrintHistoryRepository.getInstance().getIconCount()
        val analyticsParams = FontSettings()
        analyticsParams.version = version
        analyticsParams.visible = visible
        analyticsParams.family = applicationContext.packageName
        analyticsParams.style = "com.elsadex.instaxwide.action.MY_COLLECTION"
        analyticsParams.embedded = embedded
        // fontPath is always set to this fixed string. The fontPath parameter reaches only
        // fontName, and only when useMyCollectionAction is true; otherwise enabled and fontName
        // keep their FontSettings values.
        analyticsParams.fontPath = "UA-00000000-0"
        if (useMyCollectionAction) {
            analyticsParams.enabled = useMyCollectionAction
            analyticsParams.fontName = fontPath
        }
        return analyticsParams
    }
}
