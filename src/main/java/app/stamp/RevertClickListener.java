/*
 * Asks the user to confirm a revert and, on yes, replaces the activity's stamp editor with a new
 * one built from the old editor's base image, frame and crop rectangles and cropped image. The new
 * editor gets the old mode back and the activity as its repaint listener. It is attached to the
 * edit view before the mode is selected and the controls are refreshed. Choosing no closes the
 * dialog through a listener that does nothing.
 */
package app.stamp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import app.stamp.engine.StampEditor;
import app.stamp.engine.StampEditor.EditMode;

import com.elsadex.weldevikLinkWide.R;

import androidx.appcompat.app.AlertDialog;

import jp.co.elsadex.zenvavel.ZenvavelActivity;
import jp.co.elsadex.zenvavel.views.StampEditView;

import kotlin.jvm.internal.Intrinsics;

public final class RevertClickListener implements View.OnClickListener {
    public final ZenvavelActivity activity;

    public RevertClickListener(ZenvavelActivity zenvavelActivity) {
        this.activity = zenvavelActivity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle((CharSequence) this.activity.getString(R.string.fg_revert_msg_title));
        builder.setMessage((CharSequence) this.activity.getString(R.string.fg_revert_msg));
        // The confirm listener reaches the activity through this listener, so it is handed this
        // instance.
        builder.setPositiveButton((CharSequence) this.activity.getString(R.string.fg_dlg_yes), (android.content.DialogInterface.OnClickListener) new RevertConfirmListener(this));
        builder.setNegativeButton((CharSequence) this.activity.getString(R.string.fg_dlg_no), (android.content.DialogInterface.OnClickListener) NoOpDialogListener.instance);
        Dialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "builder.create()");
        create.show();
    }

    // Rebuilds the editor from its source images, keeping the current mode.
    static final class RevertConfirmListener implements DialogInterface.OnClickListener {
        final RevertClickListener listener;

        RevertConfirmListener(RevertClickListener revertClickListener) {
            this.listener = revertClickListener;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // Runs before any editor field is read, so every value taken below reflects the state
            // after the reset.
            this.listener.activity.resetEditing();
            ZenvavelActivity zenvavelActivity = this.listener.activity;
            StampEditor oldEditor = zenvavelActivity.stampEditor;
            EditMode editMode = null;
            // These reads feed checkNotNull calls that throw when the activity had no editor, so a
            // revert needs an existing editor.
            EditMode previousMode = oldEditor != null ? oldEditor.mode : null;
            Bitmap croppedImage = oldEditor != null ? oldEditor.croppedImage : null;
            Bitmap baseImage = oldEditor != null ? oldEditor.baseImage : null;
            Intrinsics.checkNotNull(baseImage);
            StampEditor frameSource = this.listener.activity.stampEditor;
            Rect frameRect = frameSource != null ? frameSource.frameRect : null;
            Intrinsics.checkNotNull(frameRect);
            StampEditor cropSource = this.listener.activity.stampEditor;
            Rect cropRect = cropSource != null ? cropSource.cropRect : null;
            Intrinsics.checkNotNull(cropRect);
            Intrinsics.checkNotNull(croppedImage);
            // Flag value 32 is 0x20 with 0x10 clear, so preMasked is forced to false and denoise
            // comes from the activity's morphology setting. The cropped image is therefore
            // thresholded and masked again from scratch, and colour or erase results held only in
            // the old stampImage are not carried over.
            zenvavelActivity.stampEditor = new StampEditor(baseImage, frameRect, cropRect, croppedImage, this.listener.activity.morphology, false, 32);
            StampEditor newEditor = this.listener.activity.stampEditor;
            if (newEditor != null) {
                Intrinsics.checkNotNull(previousMode);
                // setMode runs before the repaint listener is attached, so its repaint callback
                // does not reach the activity; for DENOISE it also recomputes componentScale and
                // sets opacity to 0.
                newEditor.setMode(previousMode);
            }
            ZenvavelActivity zenvavelActivity2 = this.listener.activity;
            StampEditor attachedEditor = zenvavelActivity2.stampEditor;
            if (attachedEditor != null) {
                attachedEditor.repaintListener = zenvavelActivity2;
            }
            StampEditView stampEditView = zenvavelActivity2.stampEditView;
            if (stampEditView != null) {
                Intrinsics.checkNotNull(attachedEditor);
                // selectMode and updateControls run only after the view has the new editor. A
                // missing edit view throws before either is called, leaving the new editor stored
                // on the activity but not attached to the view.
                stampEditView.attachEditor(attachedEditor, false);
                ZenvavelActivity zenvavelActivity3 = this.listener.activity;
                StampEditor currentEditor = zenvavelActivity3.stampEditor;
                if (currentEditor != null) {
                    editMode = currentEditor.mode;
                }
                Intrinsics.checkNotNull(editMode);
                zenvavelActivity3.selectMode(editMode);
                this.listener.activity.updateControls();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("stampEditView");
            throw null;
        }
    }
}
