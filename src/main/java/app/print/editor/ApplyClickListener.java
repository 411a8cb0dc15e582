/*
 * Forwards an apply tap to the fragment's listener, and ignores the tap when no listener is set.
 * Unlike the print and scale-rotate listeners, it does not check isClickEnabled.
 */
package app.print.editor;

import android.view.View;

public final class ApplyClickListener implements View.OnClickListener {
    public final BottomMenuFragment fragment;

    public ApplyClickListener(BottomMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomMenuFragment fragment = this.fragment;
        BottomMenuFragment.Listener listener = fragment.listener;
        if (listener != null) {
            listener.onApplyClick();
        }
    }
}
