package app.print.editor;

import android.view.View;

public final class PrintEditClickListener implements View.OnClickListener {
    public final EditFragment fragment;

    public PrintEditClickListener(EditFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditFragment fragment = this.fragment;
        // Taps are dropped while clicks are disabled. A null listener also drops the tap silently.
        if (fragment.isClickEnabled()) {
            EditFragment.Listener listener = fragment.listener;
            if (listener != null) {
                listener.onPrintClick();
            }
        }
    }
}
