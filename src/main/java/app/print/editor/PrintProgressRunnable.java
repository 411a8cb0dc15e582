/*
 * Shows a printing progress dialog and, when asked, starts printing. The dialog is built only
 * while the controller holds none, then stored and reused on later runs. With more than one print
 * left it is a custom dialog with an animated indicator and a cancel button; otherwise
 * DialogHelper builds a simple printing dialog. The dialog is shown on every run, and when
 * shouldPrint is true printing starts with a StatusCallback wrapping complete.
 */
package app.print.editor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;

import app.dialog.DialogHelper;
import kotlin.jvm.functions.Function2;

public final class PrintProgressRunnable implements Runnable {
    public final PrintDialogController controller;
    public final boolean shouldPrint;
    public final Function2 complete;

    public PrintProgressRunnable(PrintDialogController controller, boolean shouldPrint, Function2 complete) {
        this.controller = controller;
        this.shouldPrint = shouldPrint;
        this.complete = complete;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PrintDialogController controller = this.controller;
        boolean shouldPrint = this.shouldPrint;
        Function2 complete = this.complete;
        if (controller.printingDialog == null) {
            // More than one print left: show the multi-print dialog with a cancel button.
            if (controller.totalCount - controller.printedCount > 1) {
                // For example, 5 total with 3 printed leaves 2 and takes this branch; 3 total with
                // 2 printed leaves 1 and gets the simple dialog below.
                PrintCancelHandler cancelAction = new PrintCancelHandler(controller);
                Dialog dialog = new Dialog(controller.activity, R.style.AppTheme_PrintDialog);
                // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
                // setContentView.
                dialog.requestWindowFeature(1);
                // Back presses cannot close this dialog; the cancel button is the only way out.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                Window window1 = dialog.getWindow();
                if (window1 != null) {
                    // A dim amount of zero leaves the screen behind the dialog undimmed.
                    window1.setDimAmount(0.0F);
                }
                dialog.setContentView(R.layout.dialog_multiple_printing);
                Drawable drawable = ((ImageView) dialog.findViewById(R.id.printProgressIndicator)).getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                ((TextView) dialog.findViewById(R.id.btnMultiPrintCancel))
                        .setOnClickListener(new DismissClickListener(cancelAction, dialog));
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    // ColorDrawable(0) is fully transparent and replaces the background resource
                    // set earlier.
                    window2.setBackgroundDrawable(new ColorDrawable(0));
                }
                // Stored on the controller so later runs reuse this dialog instead of building
                // another.
                controller.printingDialog = dialog;
            } else {
                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                Activity activity = controller.activity;
                // DialogNoopHandler is passed as the dialog's handler.
                controller.printingDialog = dialogHelper.createPrintingDialog(activity,
                        activity.getString(R.string.printing_dialog_printing), true, DialogNoopHandler.INSTANCE);
            }
        }
        Dialog printingDialog = controller.printingDialog;
        if (printingDialog != null) {
            // Shown on every run, including when the dialog was reused from an earlier run.
            controller.showDialog(printingDialog);
        }
        if (shouldPrint) {
            controller.startPrinting(new StatusCallback(complete));
        }
    }
}
