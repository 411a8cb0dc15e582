/*
 * Forwards a reset tap to the fragment's listener when one is set; there is no isClickEnabled
 * check.
 */
package app.print.editor;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final BottomMenuFragment fragment;

    public ResetClickListener(BottomMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomMenuFragment fragment = this.fragment;
        BottomMenuFragment.Listener listener = fragment.listener;
        if (listener != null) {
            listener.onResetClick();
        }
    }
}
