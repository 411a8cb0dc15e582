/*
 * Animates the bottom menu with false on tap. Taps that arrive while isAnimating is true are
 * ignored, so this listener never starts an animation over a running one.
 */
package app.sticker;

import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;

public final class MyCollectionHideListener implements View.OnClickListener {
    public final MyCollectionActivity activity;

    public MyCollectionHideListener(MyCollectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        MyCollectionActivity activity = this.activity;
        if (activity.isAnimating) return;
        activity.animateBottomMenu(false);
    }
}
