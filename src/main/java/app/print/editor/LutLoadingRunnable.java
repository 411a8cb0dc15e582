/*
 * Polls until the LUT processor reports it has loaded, then dismisses the loading dialog and
 * starts printing. Each check that finds it not loaded posts a fresh copy of itself 500 ms later,
 * so polling continues until loading finishes or the activity goes away.
 */
package app.print.editor;

import android.app.Dialog;
import android.os.Handler;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;

import i.d.lut.LutProcessor;
import kotlin.jvm.internal.Intrinsics;

public final class LutLoadingRunnable implements Runnable {
    public final ImageEditorActivity activity;
    public final Dialog lutLoadingDialog;

    public LutLoadingRunnable(ImageEditorActivity imageEditorActivity, Dialog dialog) {
        this.activity = imageEditorActivity;
        this.lutLoadingDialog = dialog;
    }

    @Override
    public final void run() {
        ImageEditorActivity imageEditorActivity = this.activity;
        Dialog dialog = this.lutLoadingDialog;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$lutLoadingDialog");
        // A destroyed or finishing activity ends the polling and clears isPrinting without
        // dismissing the dialog or printing.
        if (imageEditorActivity.isDestroyed() || imageEditorActivity.isFinishing()) {
            imageEditorActivity.isPrinting = false;
            return;
        }
        LutProcessor companion2 = LutProcessor.Companion;
        if (LutProcessor.getInstance().loaded) {
            dialog.dismiss();
            // isPrinting is cleared before startPrint is called, so startPrint sees it false.
            imageEditorActivity.isPrinting = false;
            imageEditorActivity.startPrint();
            return;
        }
        // LUT not ready yet: check again shortly
        new Handler().postDelayed(new LutLoadingRunnable(imageEditorActivity, dialog), 500);
    }
}
