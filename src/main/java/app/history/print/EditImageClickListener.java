/*
 * Opens the image editor on a print-history image. The stored path is wrapped as a file URI string
 * and passed with fixed extras: print type 1, not extracted from video, and flagged as coming from
 * image history.
 */
package app.history.print;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;

import java.io.File;

import app.dialog.token.ScreenName;
import app.print.history.PrintHistory;

public final class EditImageClickListener implements View.OnClickListener {
    public final PrintHistory printHistory;
    public final ImagePreviewActivity activity;

    public EditImageClickListener(PrintHistory printHistory, ImagePreviewActivity activity) {
        this.printHistory = printHistory;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PrintHistory printHistory = this.printHistory;
        Context context = this.activity;
        String filePath = printHistory.imageHistory.imagePath;
        String imagePath = Uri.fromFile(new File(filePath)).toString();
        Intent intent = new Intent(context, ImageEditorActivity.class);
        intent.putExtra("printType", 1);
        intent.putExtra("filePath", imagePath);
        intent.putExtra("isExtractedFromVideo", false);
        intent.putExtra("isFromImageHistory", true);
        context.startActivity(intent);
        // This static field on the editor activity records the simple-print screen as the entry
        // point; it is assigned only after startActivity has returned.
        ImageEditorActivity.entryScreen = ScreenName.SIMPLE_PRINT;
    }
}
