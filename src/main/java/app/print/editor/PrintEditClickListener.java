/*
 * Forwards a print tap to the fragment's listener, but only when the fragment's clicks are enabled
 * and a listener is set; otherwise nothing happens.
 */
package app.print.editor;

import android.view.View;

public final class PrintEditClickListener implements View.OnClickListener {
    public final BottomMenuFragment fragment;

    public PrintEditClickListener(BottomMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomMenuFragment fragment = this.fragment;
        if (fragment.isClickEnabled()) {
            BottomMenuFragment.Listener listener = fragment.listener;
            if (listener != null) {
                listener.onPrintClick();
            }
        }
    }
}
