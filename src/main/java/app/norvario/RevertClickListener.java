/*
 * Asks for confirmation and, on yes, rebuilds the activity's editing session from the current one.
 * The new StampEditor gets the same base image, frame and crop rectangles, cropped image and the
 * activity's morphology flag. It then takes over the old mode, gets the activity as repaint
 * listener and is attached to the stamp edit view, and the menu selection and buttons are
 * refreshed last. A no answer goes to CancelListener and leaves everything as it was.
 */
package app.norvario;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

import androidx.appcompat.app.AlertDialog;

import jp.co.elsadex.zenvavel.still.ZenvavelStillActivity;
import jp.co.elsadex.zenvavel.views.StampEditView;

import kotlin.jvm.internal.Intrinsics;

public final class RevertClickListener implements View.OnClickListener {

   public final ZenvavelStillActivity activity;

   @Override
   public final void onClick(View it) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle(this.activity.getString(R.string.fg_revert_msg_title));
      builder.setMessage(this.activity.getString(R.string.fg_revert_msg));
      builder.setPositiveButton(this.activity.getString(R.string.fg_dlg_yes),
            new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  int flag = ZenvavelStillActivity.INITIAL_STATE;
                  // Fragments are reset before the session is replaced.
                  activity.initFragments();
                  StampEditor previous = activity.editSession;
                  // Every value is read from the old session first, because after the assignment
                  // below editSession no longer points at it.
                  StampEditor.EditMode mode = previous != null ? previous.mode : null;
                  Bitmap croppedImage = previous != null ? previous.croppedImage : null;
                  Bitmap baseImage = previous != null ? previous.baseImage : null;
                  // Each checkNotNull throws when there is no session or the field is missing; all
                  // of these run before the assignment, so a missing image or rectangle leaves the
                  // old session in place.
                  Intrinsics.checkNotNull(baseImage);
                  StampEditor frameSource = activity.editSession;
                  Rect frameRect = frameSource != null ? frameSource.frameRect
                                                      : null;
                  Intrinsics.checkNotNull(frameRect);
                  StampEditor cropSource = activity.editSession;
                  Rect cropRect = cropSource != null ? cropSource.cropRect : null;
                  Intrinsics.checkNotNull(cropRect);
                  Intrinsics.checkNotNull(croppedImage);
                  boolean morphology = activity.morphology;
                  // Only the images, the rectangles and the morphology flag are passed to the new
                  // session; nothing else from the old one goes to the constructor.
                  activity.editSession = new StampEditor(baseImage, frameRect,
                                                 cropRect, croppedImage,
                                                 morphology, false, 32);
                  StampEditor restored = activity.editSession;
                  if (restored != null) {
                     Intrinsics.checkNotNull(mode);
                     restored.setMode(mode);
                  }

                  StampEditor session = activity.editSession;
                  if (session != null) {
                     // Makes the activity the target for repaint requests from the new session.
                     session.repaintListener = activity;
                  }

                  StampEditView editView = activity.stampEditView;
                  if (editView == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("stampEditView");
                  }
                  Intrinsics.checkNotNull(session);
                  // Points the stamp edit view at the rebuilt session so later drawing uses it.
                  editView.attachEditor(session, false);
                  StampEditor current = activity.editSession;
                  StampEditor.EditMode currentMode = current != null ? current.mode : null;
                  Intrinsics.checkNotNull(currentMode);
                  // The menu follows the restored mode, and then the buttons are refreshed.
                  activity.selectMenuItem(currentMode);
                  activity.updateButtons();
               }
            });
      builder.setNegativeButton(activity.getString(R.string.fg_dlg_no),
                                CancelListener.INSTANCE);
      Dialog dialog = builder.create();
      Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
      dialog.show();
   }

   public RevertClickListener(ZenvavelStillActivity activity) {
      this.activity = activity;
   }
}
