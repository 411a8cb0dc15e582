/*
 * Switches ZenvavelStillActivity between two screen layouts by toggling the visibility of its
 * preview, still image, crop, stamp editing and control views. It is a Runnable, so the switch can
 * be posted to the main thread, where view changes have to happen. Mode 1 shows the captured still
 * with the crop view and hides the editing controls; mode 2 shows the camera preview, the stamp
 * editor and its controls. An uninitialized activity field stops the switch with an exception
 * part-way through.
 */
package app.norvario;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.fragment.app.FragmentTransaction;

import jp.co.elsadex.zenvavel.still.ZenvavelStillActivity;
import jp.co.elsadex.zenvavel.views.StampEditView;

public final class ModeSwitchTask implements Runnable {
   public final ZenvavelStillActivity activity;
   /**
    * Screen state to show; only 1 and 2 have any effect.
    */
   public final int mode;

   @Override
   public final void run() {
      StampEditor.EditMode denoise = StampEditor.EditMode.DENOISE;
      // Ordinal of the requested screen state; other values change nothing
      int captureMode = mode - 1;
      // Example: mode 1 gives 0 and runs the still and crop branch, mode 2 gives 1 and runs the
      // editing branch, and mode 3 gives 2, which matches no case and leaves the screen unchanged.
      switch (captureMode) {
         case 0 -> {
            Fragment previewFragment = activity.cameraPreviewFragment;
            if (previewFragment == null) {
               // This call throws, so the lines below never work on a null field.
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cameraPreviewFragment");
            }
            View previewView = previewFragment.getView();
            // The fragment may not have created its view yet; in that case only the other views
            // change.
            if (previewView != null) {
               previewView.setVisibility(View.GONE);
            }
            ImageView stillImage = activity.stillImageView;
            if (stillImage == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stillImageView");
            }
            stillImage.setVisibility(View.VISIBLE);
            View cropView = ZenvavelStillActivity.getCropView(activity);
            cropView.setVisibility(View.VISIBLE);
            ViewGroup takeStamp = activity.takeStampCtl;
            if (takeStamp == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("takeStampCtl");
            }
            takeStamp.setVisibility(View.VISIBLE);
            ViewGroup header = activity.headerCtl;
            if (header == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("headerCtl");
            }
            header.setVisibility(View.GONE);
            View stampView = ZenvavelStillActivity.getStampEditView(activity);
            stampView.setVisibility(View.GONE);
            ViewGroup stampEdit = activity.stampEditCtl;
            if (stampEdit == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stampEditCtl");
            }
            stampEdit.setVisibility(View.GONE);
            ViewGroup editCapture = activity.editCaptureCtl;
            if (editCapture == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stampEditCaptureCtl");
            }
            editCapture.setVisibility(View.GONE);
            // The session is optional here; without one the mode change is skipped but the layout
            // still switches.
            StampEditor session = activity.editSession;
            if (session != null) {
               // The session goes back to TRANSFORM while the activity's own editMode is set to
               // DENOISE on the next step; the two fields are kept separately.
               session.setMode(StampEditor.EditMode.TRANSFORM);
            }

            activity.editMode = denoise;

            StampEditView editView = activity.stampEditView;
            if (editView == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stampEditView");
            }

            // Makes the stamp view see-through while it is hidden.
            editView.setBackgroundColor(activity.getColor(R.color.bg_transparent));

            // Looked up by tag; if the edit control fragment was never added, there is nothing to
            // remove.
            Fragment editControl = activity.getSupportFragmentManager().findFragmentByTag("EDIT_CONTROL");
            if (editControl != null) {
               FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
               transaction.remove(editControl);
               // commit schedules the removal rather than running it immediately.
               transaction.commit();
            }
         }
         case 1 -> {
            Fragment previewFragment = activity.cameraPreviewFragment;
            if (previewFragment == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("cameraPreviewFragment");
            }

            View previewView = previewFragment.getView();
            if (previewView != null) {
               previewView.setVisibility(View.VISIBLE);
            }

            View cropView = ZenvavelStillActivity.getCropView(activity);
            cropView.setVisibility(View.GONE);
            ImageView stillImage = activity.stillImageView;
            if (stillImage == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stillImageView");
            }
            stillImage.setVisibility(View.GONE);
            View cropViewAgain = ZenvavelStillActivity.getCropView(activity);
            cropViewAgain.setVisibility(View.GONE);
            View stampView = ZenvavelStillActivity.getStampEditView(activity);
            stampView.setVisibility(View.VISIBLE);
            ViewGroup takeStamp = activity.takeStampCtl;
            if (takeStamp == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("takeStampCtl");
            }
            takeStamp.setVisibility(View.GONE);
            ViewGroup header = activity.headerCtl;
            if (header == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("headerCtl");
            }
            header.setVisibility(View.VISIBLE);
            ViewGroup stampEdit = activity.stampEditCtl;
            if (stampEdit == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stampEditCtl");
            }
            stampEdit.setVisibility(View.VISIBLE);
            ViewGroup editCapture = activity.editCaptureCtl;
            if (editCapture == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("stampEditCaptureCtl");
            }
            editCapture.setVisibility(View.VISIBLE);
            BottomNavigationView bottomNavigation = activity.bottomNavigationView;
            if (bottomNavigation == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNavigationView");
            }
            Menu menu = bottomNavigation.getMenu();
            int size = menu.size();

            // Makes every bottom navigation item uncheckable, so none shows as selected in this
            // layout.
            for (int i = 0; i < size; ++i) {
               MenuItem item = menu.getItem(i);
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "this.getItem(i)");
               item.setCheckable(false);
            }
            activity.editMode = denoise;
            // Called last so the button refresh sees the editMode just set.
            activity.updateButtons();
         }
      }

   }

   public ModeSwitchTask(ZenvavelStillActivity activity, int mode) {
      this.activity = activity;
      this.mode = mode;
   }
}
