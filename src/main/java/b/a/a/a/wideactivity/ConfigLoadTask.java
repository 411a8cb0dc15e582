/*
 * When run, loads the activity's selected image using the font name from its appConfig.
 */
package b.a.a.a.wideactivity;

import app.font.model.FontSettings;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

public final class ConfigLoadTask implements Runnable {
    public final WideZenvavelActivity activity;

    @Override
    public final void run() {
        WideZenvavelActivity activity = this.activity;
        FontSettings appConfig = activity.appConfig;
        // appConfig is a late-initialized property, so running this before it is set throws
        // UninitializedPropertyAccessException.
        if (appConfig == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("appConfig");
            throw null;
        }
        String fontName = appConfig.fontName;
        // A null fontName throws NullPointerException before loadSelectedImage is reached.
        kotlin.jvm.internal.Intrinsics.checkNotNull(fontName);
        activity.loadSelectedImage(fontName);
    }

    public ConfigLoadTask(WideZenvavelActivity wideZenvavelActivity) {
        this.activity = wideZenvavelActivity;
    }
}
