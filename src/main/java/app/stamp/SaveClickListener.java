/*
 * Handles a save click by pulsing the save button and handing a copy of the current stamp image to
 * the activity's callback, if one is set.
 */
package app.stamp;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import app.stamp.engine.StampEditor;

import com.elsadex.weldevikLinkWide.R;

import jp.co.elsadex.zenvavel.ZenvavelActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SaveClickListener implements View.OnClickListener {
    public final ZenvavelActivity activity;

    // Briefly pulses the save button.
    static final class SaveButtonPulse implements Runnable {
        final SaveClickListener listener;

        SaveButtonPulse(SaveClickListener saveClickListener) {
            this.listener = saveClickListener;
        }

        @Override
        public final void run() {
            View saveButton = (ImageButton) this.listener.activity.findCachedViewById(R.id.saveBtn);
            Intrinsics.checkNotNullExpressionValue(saveButton, "saveBtn");
            Intrinsics.checkNotNullParameter(saveButton, "view");
            // Scales from 1.0 to 1.2 about the button's centre (pivot type 1 is relative to the
            // view itself, at 0.5). Repeat count 1 with mode 2 (reverse) plays the animation back,
            // so the button grows and shrinks over 500 ms in total.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(250);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setRepeatMode(2);
            saveButton.startAnimation(scaleAnimation);
        }
    }

    public SaveClickListener(ZenvavelActivity zenvavelActivity) {
        this.activity = zenvavelActivity;
    }

    @Override
    public final void onClick(View view) {
        // The animation is started through runOnUiThread whether or not a callback exists.
        this.activity.runOnUiThread(new SaveButtonPulse(this));
        EditorCallback callback = this.activity.callback;
        if (callback != null) {
            StampEditor editor = this.activity.stampEditor;
            Intrinsics.checkNotNull(editor);
            Bitmap stampImage = editor.stampImage;
            Intrinsics.checkNotNullParameter(stampImage, "image");
            // A mutable copy is passed, so the callback can change or keep it without touching the
            // editor's stampImage; with a callback set, a null editor throws first.
            Bitmap copy = stampImage.copy(stampImage.getConfig(), true);
            Intrinsics.checkNotNullExpressionValue(copy, "image.copy(image.config, true)");
            callback.onImageSaved(copy);
        }
    }
}
