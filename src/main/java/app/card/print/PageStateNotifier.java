/*
 * Runnable that passes the fragment's template id to the collage editor's template-changed
 * callback and does nothing when no editor is attached. The id is read when run executes, not when
 * the task is created.
 */
package app.card.print;

import app.base.activity.PrintFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PageStateNotifier implements Runnable {
    public final GreetingPrintFragment fragment;

    public PageStateNotifier(GreetingPrintFragment greetingPrintFragment) {
        this.fragment = greetingPrintFragment;
    }

    @Override
    public final void run() {
        GreetingPrintFragment greetingPrintFragment = this.fragment;
        Intrinsics.checkNotNullParameter(greetingPrintFragment, "this$0");
        PrintFragment.CollageEditor collageEditor = greetingPrintFragment.collageEditor;
        if (collageEditor != null) {
            collageEditor.onTemplateChanged(greetingPrintFragment.templateId);
        }
    }
}
