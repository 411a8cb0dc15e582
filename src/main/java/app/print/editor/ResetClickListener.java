package app.print.editor;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final EditFragment fragment;

    public ResetClickListener(EditFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditFragment fragment = this.fragment;
        // Unlike print, this does not check isClickEnabled(). A null listener ignores the tap.
        EditFragment.Listener listener = fragment.listener;
        if (listener != null) {
            listener.onResetClick();
        }
    }
}
