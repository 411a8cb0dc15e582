/*
 * On click, marks guidance as completed in shared preferences, then shows a non-cancelable dialog
 * built from the dialog_bluetooth_setup layout. The set button is wired to a GuidanceConnectAction
 * and the later button to a GuidanceNextAction. Each of these callbacks wraps the activity, and
 * each button listener also receives the dialog.
 */
package app.splash.guidance.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity;

import app.dialog.AppPreferences;
import app.dialog.NegativeCallbackClickListener;
import app.dialog.PositiveButtonTapListener;

public final class GuidanceSetupDialogListener implements View.OnClickListener {
    public final GuidanceActivity activity;


    public GuidanceSetupDialogListener(GuidanceActivity guidanceActivity) {
        activity = guidanceActivity;
    }

    @Override
    public final void onClick(View view) {
        GuidanceActivity this$0 = activity;
        int i = GuidanceActivity.START_INDEX;

        AppPreferences companion = AppPreferences.getInstance();

        SharedPreferences sharedPreferences = AppPreferences.getInstance().preferences;
        // The flag is written with apply() before the dialog appears, so guidance counts as
        // completed whichever button is pressed later.
        sharedPreferences.edit().putBoolean("isGuidanceCompleted", true).apply();

        GuidanceNextAction negativeButtonCallback = new GuidanceNextAction(this$0);
        GuidanceConnectAction positiveButtonCallback = new GuidanceConnectAction(this$0);

        GuidanceActivity context = this$0;
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView below, or the platform rejects it.
        dialog.requestWindowFeature(1);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shapes form the dialog's
            // visible edges.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // With back press and outside touch disabled, the dialog is left only through the two
        // button listeners, which are handed the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_bluetooth_setup);

        Button btnSet = (Button) dialog.findViewById(R.id.btnDialogSet);
        btnSet.setOnClickListener(new PositiveButtonTapListener(positiveButtonCallback, dialog));
        Button btnLater = (Button) dialog.findViewById(R.id.btnDialogLater);
        btnLater.setOnClickListener(new NegativeCallbackClickListener(negativeButtonCallback, dialog));

        dialog.show();
    }
}
