package app.zenvavel.guidance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.guidance.ExtractionGuidanceActivity;

import app.dialog.AppPreferences;
import app.font.callback.FontCreationCallback;
import app.font.model.FontSettings;
import app.sticker.ZenvavelBaseActivity;
import app.util.CrashReportHelper;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

/**
 * Final guidance action. It records the guide as shown, opens WideZenvavelActivity with the SDK
 * callback and a new configuration, then closes this screen.
 */
public final class GuidanceFinishListener implements View.OnClickListener {
    public final ExtractionGuidanceActivity this$0;

    public GuidanceFinishListener(ExtractionGuidanceActivity activity) {
        this.this$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ExtractionGuidanceActivity activity = this.this$0;
        FontSettings configuration = activity.buildAnalyticsParams(false);
        // The flag is written before the launch, so it is stored even if starting the next
        // activity fails.
        SharedPreferences preferences = AppPreferences.getInstance().preferences;
        // Remember that the extraction guide has been shown
        CrashReportHelper.putBoolean(preferences, "isZenvavelExtractionGuideShown", true);
        FontCreationCallback callback = activity.getSaveCallback();
        Intent intent = new Intent(activity, WideZenvavelActivity.class);
        intent.putExtra("callback", callback);
        intent.putExtra("configuration", configuration);
        activity.startActivity(intent);
        // Finishing after startActivity keeps this guidance screen out of the back stack.
        activity.finish();
    }
}
