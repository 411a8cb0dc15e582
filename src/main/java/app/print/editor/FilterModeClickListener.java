/*
 * Switches the bottom menu into filter selection mode when tapped, but only if the menu is
 * interactive and its callback exists and allows editing.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FilterModeClickListener implements View.OnClickListener {
    public final BottomMenuFragment controller;

    public FilterModeClickListener(BottomMenuFragment bottomMenuFragment) {
        this.controller = bottomMenuFragment;
    }

    @Override
    public final void onClick(View view) {
        BottomMenuFragment bottomMenuFragment = this.controller;
        Intrinsics.checkNotNullParameter(bottomMenuFragment, "this$0");
        if (bottomMenuFragment.isInteractive()) {
            BottomMenuFragment.BottomMenuCallback bottomMenuCallback = bottomMenuFragment.callback;
            // A missing callback counts as not allowed: the tap is ignored rather than entering
            // filter mode.
            if (bottomMenuCallback != null) {
                Intrinsics.checkNotNull(bottomMenuCallback);
                if (bottomMenuCallback.isEditAllowed()) {
                    bottomMenuFragment.setEditMode(BottomMenuFragment.EditMode.FILTER_SELECT_MODE);
                }
            }
        }
    }
}
