package jp.co.elsadex.zenvavel.wideIntegration.imagepicker;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;

import jp.co.elsadex.zenvavel.wideIntegration.components.CustomCropView;
import jp.co.elsadex.zenvavel.wideIntegration.components.UCropImageView;

/**
 * Buttons of the crop screen: 0 goes back, 1 rotates left and 2 rotates right by 90 degrees, on
 * the uCrop view when auto-scale is on and on the custom crop view otherwise.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final EditImageActivityZenvavel activity;

    public ActionClickListener(int action, EditImageActivityZenvavel activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.onBackPressed();
            return;
        }
        int angle = action == 1 ? -90 : 90;
        if (activity.getAutoScaleEnabled()) {
            activity.<UCropImageView>findViewById(R.id.uCropImageView).rotate(angle);
        } else {
            activity.<CustomCropView>findViewById(R.id.customCropImageView).rotate(angle);
        }
    }
}
