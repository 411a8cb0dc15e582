/*
 * When tapped, builds and shows a delete confirmation dialog for a print-history image in
 * ImagePreviewActivity. The message is picked from the entry's imageType, and the title and button
 * labels come from string resources. EmptyPlaybackAction.INSTANCE and a new PrintOperationAction
 * are passed as the dialog's two actions. The PrintOperationAction is built with the activity, the
 * same imageType and the history. The listener holds no state beyond the activity and history
 * given to its constructor.
 */
package app.history.print;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import app.dialog.DialogHelper;
import app.print.history.ImageHistoryEntity;
import app.print.history.PrintHistory;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteConfirmClickListener implements View.OnClickListener {
    public final ImagePreviewActivity activity;
    public final PrintHistory history;

    public DeleteConfirmClickListener(ImagePreviewActivity imagePreviewActivity, PrintHistory printHistory) {
        this.activity = imagePreviewActivity;
        this.history = printHistory;
    }

    @Override
    public final void onClick(View view) {
        String message;
        ImagePreviewActivity imagePreviewActivity = this.activity;
        PrintHistory printHistory = this.history;
        Intrinsics.checkNotNullParameter(imagePreviewActivity, "this$0");
        // A null history fails here with a Kotlin null-check exception, before imageHistory is
        // read.
        Intrinsics.checkNotNull(printHistory);
        ImageHistoryEntity imageHistoryEntity = printHistory.imageHistory;
        int imageType = imageHistoryEntity.imageType;
        // Types 2 and 5 get the soundcheki variant of the description. Type 3 and every other type
        // get the plain downloaded description.
        if (imageType == 2 || imageType == 5) {
            message = imagePreviewActivity.getString(R.string.delete_confirmation_downloaded_description_soundcheki);
        } else if (imageType == 3) {
            message = imagePreviewActivity.getString(R.string.delete_confirmation_downloaded_description);
        } else {
            message = imagePreviewActivity.getString(R.string.delete_confirmation_downloaded_description);
        }
        Intrinsics.checkNotNullExpressionValue(message, "when (imageType) {\n     …)\n            }\n        }");
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        String title = imagePreviewActivity.getString(R.string.delete_confirmation_title);
        String okLabel = imagePreviewActivity.getString(R.string.dialog_ok);
        String cancelLabel = imagePreviewActivity.getString(R.string.cancel);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.delete_confirmation_title)");
        Intrinsics.checkNotNullExpressionValue(okLabel, "getString(R.string.dialog_ok)");
        Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(R.string.cancel)");
        // The dialog is created and shown in one step. PrintOperationAction receives the same
        // imageType that chose the message.
        dialogHelper.createConfirmationDialog(imagePreviewActivity, title, message, okLabel, cancelLabel, EmptyPlaybackAction.INSTANCE, new PrintOperationAction(imagePreviewActivity, imageType, printHistory)).show();
    }
}
