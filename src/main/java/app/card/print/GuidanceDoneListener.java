/*
 * Handles the finish button of the greeting-print guidance screen: it records in shared
 * preferences that the guidance has been shown, opens the layout selection screen and closes the
 * guidance activity. The preferences come from the AppPreferences singleton, which must already be
 * initialized when the click arrives.
 */
package app.card.print;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.dialog.AppPreferences;

import com.elsadex.instaxwide.ui.greetingprint.GreetingLayoutSelectActivity;
import com.elsadex.instaxwide.ui.greetingprint.GreetingPrintGuidanceActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GuidanceDoneListener implements View.OnClickListener {
    public final GreetingPrintGuidanceActivity activity;

    public GuidanceDoneListener(GreetingPrintGuidanceActivity greetingPrintGuidanceActivity) {
        this.activity = greetingPrintGuidanceActivity;
    }

    @Override
    public final void onClick(View view) {
        GreetingPrintGuidanceActivity greetingPrintGuidanceActivity = this.activity;
        int position = GreetingPrintGuidanceActivity.defaultPosition;
        Intrinsics.checkNotNullParameter(greetingPrintGuidanceActivity, "this$0");
        AppPreferences.Companion companion = AppPreferences.Companion;
        SharedPreferences sharedPreferences = AppPreferences.getInstance().preferences;
        // Without loaded preferences the click neither saves nor navigates; it ends in an
        // UninitializedPropertyAccessException.
        if (sharedPreferences != null) {
            // apply() writes asynchronously, so the flag is set in memory at once but may reach
            // disk later.
            sharedPreferences.edit().putBoolean("greeting_print_guidance_shown", true).apply();
            Context context = greetingPrintGuidanceActivity;
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, GreetingLayoutSelectActivity.class));
            // Finishing after startActivity removes the guidance screen from the back stack, so
            // back from layout selection does not return here.
            greetingPrintGuidanceActivity.finish();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("preferences");
        throw null;
    }
}
