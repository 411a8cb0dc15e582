/*
 * Handles the save button. It pulses the button, then hands a copy of the current stamp image to
 * the activity's callback, if one is set.
 */
package app.norvario;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import app.stamp.EditorCallback;
import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

import jp.co.elsadex.zenvavel.still.ZenvavelStillActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SaveButtonListener implements View.OnClickListener {
   public final ZenvavelStillActivity activity;

   @Override
   public final void onClick(View it) {

      // runOnUiThread runs the animation immediately when already on the main thread, as a click
      // handler is, and posts it otherwise.
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            View it = (ImageButton) activity.findViewCached(R.id.saveBtn);
            Intrinsics.checkNotNullExpressionValue(it, "saveBtn");
            Intrinsics.checkNotNullParameter(it, "view");
            // Pulse the save button once around its centre
            ScaleAnimation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, 1, 0.5F, 1, 0.5F);
            animation.setDuration(250L);
            animation.setRepeatCount(1);
            animation.setRepeatMode(2);
            it.startAnimation(animation);
         }
      });
      EditorCallback callback = this.activity.callback;
      // With no callback nothing is saved; with one, editSession must exist or this throws.
      if (callback != null) {
         StampEditor session = this.activity.editSession;
         Intrinsics.checkNotNull(session);
         Bitmap image = session.stampImage;
         Intrinsics.checkNotNullParameter(image, "image");
         // A mutable copy is passed, so the receiver can change or keep it without touching the
         // session's stampImage.
         Bitmap bitmap = image.copy(image.getConfig(), true);
         Intrinsics.checkNotNullExpressionValue(bitmap, "image.copy(image.config, true)");
         callback.onImageSaved(bitmap);
      }
   }

   public SaveButtonListener(ZenvavelStillActivity activity) {
      this.activity = activity;
   }
}
