/*
 * Runs a supplied action on click only while the fragment reports clicks as enabled; otherwise the
 * tap is dropped silently. The fragment is read through its EditorBase type, which provides
 * isClickEnabled.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener2 implements View.OnClickListener {
    public final BottomMenuFragment fragment;
    public final Function0 action;

    public ActionClickListener2(BottomMenuFragment fragment, Function0 action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditorBase editor = this.fragment;
        Function0 action = this.action;
        if (editor.isClickEnabled()) {
            action.invoke();
        }
    }
}
