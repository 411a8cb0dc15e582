/*
 * Switches the bottom menu into scale and rotate mode on tap, but only while the fragment's clicks
 * are enabled.
 */
package app.print.editor;

import android.view.View;

public final class ScaleRotateClickListener implements View.OnClickListener {
    public final BottomMenuFragment fragment;

    public ScaleRotateClickListener(BottomMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomMenuFragment fragment = this.fragment;
        if (fragment.isClickEnabled()) {
            fragment.switchMode(BottomMenuFragment.EditMode.EDIT_SCALE_ROT_MODE);
        }
    }
}
