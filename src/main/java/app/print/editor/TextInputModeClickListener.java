/*
 * Puts the bottom menu into text input mode and tells the callback the image was edited; taps
 * while the menu is not interactive do nothing.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TextInputModeClickListener implements View.OnClickListener {
    public final BottomMenuFragment controller;

    public TextInputModeClickListener(BottomMenuFragment bottomMenuFragment) {
        this.controller = bottomMenuFragment;
    }

    @Override
    public final void onClick(View view) {
        BottomMenuFragment bottomMenuFragment = this.controller;
        Intrinsics.checkNotNullParameter(bottomMenuFragment, "this$0");
        if (bottomMenuFragment.isInteractive()) {
            bottomMenuFragment.setEditMode(BottomMenuFragment.EditMode.TEXT_INPUT_MODE);
            BottomMenuFragment.BottomMenuCallback bottomMenuCallback = bottomMenuFragment.callback;
            // Without a callback the mode still changes; only the notification is skipped.
            if (bottomMenuCallback != null) {
                bottomMenuCallback.onImageEdited();
            }
        }
    }
}
