/*
 * Starts extraction from the selection screen, or shows the extraction guidance screen until the
 * guide has been marked as shown. The flag is read from the shared app preferences with false as
 * the default, so a fresh install takes the guidance path. This listener only reads the flag and
 * never sets it.
 */
package app.sticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.ZenvavelSelectionActivity;
import com.elsadex.instaxwide.ui.zenvavel.guidance.ExtractionGuidanceActivity;

import app.dialog.AppPreferences;
import app.font.callback.FontCreationCallback;
import app.font.model.FontSettings;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

public final class SelectionGuidanceListener implements View.OnClickListener {
    public final ZenvavelSelectionActivity activity;

    public SelectionGuidanceListener(ZenvavelSelectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        ZenvavelSelectionActivity activity = this.activity;
        AppPreferences.Companion companion = AppPreferences.Companion;
        SharedPreferences sharedPreferences = AppPreferences.getInstance().preferences;
        boolean guideShown = sharedPreferences.getBoolean("isZenvavelExtractionGuideShown", false);
        if (!guideShown) {
            activity.startActivity(new Intent(activity, ExtractionGuidanceActivity.class));
        } else {
            // Once the guide has been seen, the activity builds FontSettings with false and
            // supplies a save callback. Both are sent to WideZenvavelActivity as the intent extras
            // named configuration and callback.
            FontSettings configuration = activity.buildAnalyticsParams(false);
            FontCreationCallback callback = activity.getSaveCallback();
            Intent intent = new Intent(activity, WideZenvavelActivity.class);
            intent.putExtra("callback", callback);
            intent.putExtra("configuration", configuration);
            activity.startActivity(intent);
        }
    }
}
