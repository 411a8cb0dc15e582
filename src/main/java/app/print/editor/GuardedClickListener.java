/*
 * Wraps a no-argument action so that a tap runs it only when the owning TextEditMenuFragment
 * allows clicks; each instance gates one action.
 */
package app.print.editor;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class GuardedClickListener implements View.OnClickListener {
    public final TextEditMenuFragment owner;
    public final Function0 onClick;

    public GuardedClickListener(TextEditMenuFragment owner, Function0 onClick) {
        this.owner = owner;
        this.onClick = onClick;
    }

    @Override
    public final void onClick(View view) {
        EditorBase thisRef = this.owner;
        Function0 onClick = this.onClick;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(onClick, "$onClick");
        // isClickAllowed is resolved through EditorBase, the type the fragment is held as here.
        if (thisRef.isClickAllowed()) {
            onClick.invoke();
        }
    }
}
