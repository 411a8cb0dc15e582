/*
 * Opens the QR editing screen from the image editor: it hides the QR guide, leaves foreground icon
 * editing if that is active, saves the current QR preview image and starts the QR edit activity
 * with the current properties.
 */
package app.print.editor;

import android.content.Intent;
import android.view.View;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.instaxwide.ui.qrcode.QREditActivity;

import app.print.qrcode.model.QRCodeProperties;
import kotlin.jvm.internal.Intrinsics;

public final class QrEditClickListener implements View.OnClickListener {
    public final ImageEditorActivity activity;

    public QrEditClickListener(ImageEditorActivity imageEditorActivity) {
        this.activity = imageEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        ImageEditorActivity imageEditorActivity = this.activity;
        ImageEditorActivity.Companion companion = ImageEditorActivity.Companion;
        Intrinsics.checkNotNullParameter(imageEditorActivity, "this$0");
        imageEditorActivity.dismissQrGuide();
        if (imageEditorActivity.editMode == ImageEditorActivity.EditMode.FG_ICON_EDIT_MODE) {
            imageEditorActivity.exitEditMode();
        }
        // Without both a preview view and properties the tap only dismisses the guide and leaves
        // icon mode.
        if (imageEditorActivity.qrPreviewView != null && imageEditorActivity.qrProperties != null) {
            imageEditorActivity.saveQrPreviewImage();
            QREditActivity.Companion companion2 = QREditActivity.Companion;
            QRCodeProperties qRCodeProperties = imageEditorActivity.qrProperties;
            Intrinsics.checkNotNullParameter(imageEditorActivity, "context");
            Intent intent = new Intent(imageEditorActivity, QREditActivity.class);
            intent.putExtra("qrProperties", qRCodeProperties);
            intent.putExtra("qrContent", true);
            // Request code 5 identifies this launch when the result returns to the activity's
            // onActivityResult; overridePendingTransition(0, 0) suppresses the opening animation.
            imageEditorActivity.startActivityForResult(intent, 5);
            imageEditorActivity.overridePendingTransition(0, 0);
        }
    }
}
